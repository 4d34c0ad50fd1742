/*
 * Holds state for the SDK web activity. A bridge subscription turns the "widget:closed" event into
 * closedState. A captured photo is rewritten so its pixels follow its EXIF orientation, and its
 * URI is then published through imageUri. Callers set imageFile before they call
 * correctImageOrientationAndNotify. Subscriptions kept in disposables are released in onCleared.
 */
package com.dorvalin.sdk.freshdesk.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvalin.sdk.freshdesk.ui.JPEG_QUALITY
import com.dorvalin.sdk.freshdesk.ui.ROTATE_180
import com.dorvalin.sdk.freshdesk.ui.ROTATE_270
import com.dorvalin.sdk.freshdesk.ui.ROTATE_90
import com.dorvalin.sdk.freshdesk.utils.CompositeDisposable
import com.dorvalin.sdk.freshdesk.utils.rotateBitmap
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SDKWebActivityViewModel @Inject constructor(
    widgetToNativeBridge: WidgetToNativeBridge
) : ViewModel() {

    private val mutableImageUri = MutableLiveData<Uri>()
    val imageUri: LiveData<Uri> = mutableImageUri
    val disposables = CompositeDisposable()
    var imageFile : File? = null
    /**
     * The value is set with postValue, so the bridge callback may fire on any thread.
     */
    val closedState = MutableLiveData<Boolean>()

    init {
        disposables.add(widgetToNativeBridge.on("widget:closed") { _, _ ->
            closedState.postValue(true)
        })
    }

    fun correctImageOrientationAndNotify() {
        // imageFile is read when the coroutine runs, not at call time, and nothing happens if it
        // is null then.
        viewModelScope.launch(Dispatchers.IO) {
            imageFile?.let {
                val uri = Uri.fromFile(it)
                val path = it.absolutePath
                // An empty or unreadable file, such as a cancelled capture, decodes to null: it is
                // left as it is and no URI is posted.
                val bitMap = BitmapFactory.decodeFile(path) ?: return@launch

                // If the orientation tag is missing, the value is ORIENTATION_NORMAL, so no
                // rotation is applied.
                val ei = ExifInterface(path)
                val orientation = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )

                var rotatedBitmap = bitMap

                // Other values, such as the flip orientations, leave the bitmap unrotated, but the
                // file is still re-encoded.
                when(orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                        rotatedBitmap = rotateBitmap(bitMap, ROTATE_90)
                    }

                    ExifInterface.ORIENTATION_ROTATE_180 ->{
                        rotatedBitmap = rotateBitmap(bitMap, ROTATE_180)
                    }

                    ExifInterface.ORIENTATION_ROTATE_270->{
                        rotatedBitmap = rotateBitmap(bitMap, ROTATE_270)
                    }
                }
                // Overwrites the original file as JPEG. compress writes no EXIF data, so the old
                // orientation tag is dropped and viewers do not rotate the image a second time.
                FileOutputStream(it).use { out ->
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
                }
                // The posted URI is the same as the file's original URI, because the file was
                // rewritten in place.
                mutableImageUri.postValue(uri)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the bridge subscription. viewModelScope is cancelled by ViewModel itself.
        disposables.dispose()
    }
}
