/*
 * Holds a user's profile, device metadata and custom JSON properties; Gson maps it to JSON using
 * the SerializedName keys, and Parcel moves it between Android components. writeToParcel and
 * Creator.createFromParcel have to read and write the same fields in the same order, so any field
 * added to one must be added to the other at the matching position. equals and hashCode cover all
 * ten constructor properties.
 */
package com.dorvalin.sdk.freshdesk.backend.model

import android.os.Parcel
import android.os.Parcelable
import com.dorvalin.logging.sampling.SamplingRuleEvaluator
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class User(
    val alias: String = "",
    var firstName: String? = null,
    var lastName: String? = null,
    var email: String? = null,
    @SerializedName("deviceAndroidMeta")
    internal var deviceInfo: Map<String, String>? = null,
    @SerializedName("phoneCountry")
    var phoneCountryCode: String? = null,
    var phone: String? = null,
    @SerializedName("meta")
    var customProps: Map<String, JsonElement> = emptyMap(),
    var restoreId: String? = null,
    var identifier: String? = null
) : Parcelable, SamplingRuleEvaluator {
    override val ruleId: String = "user"
    /**
     * Taken from alias when the object is built; alias is a val, so this value never goes out of
     * step with it.
     */
    override val uniqueId: String = alias

    override fun applySamplingCriteria(criteria: Map<String, String>): Boolean {
        // Accepts every criteria map, including an empty one, so a user is never dropped by
        // sampling.
        return true
    }
    override fun toString(): String {
        // Writes JSON with the SerializedName keys, so customProps shows up under "meta".
        return Gson().toJson(this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is User) return false

        if (alias != other.alias) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (email != other.email) return false
        if (deviceInfo != other.deviceInfo) return false
        if (phoneCountryCode != other.phoneCountryCode) return false
        if (phone != other.phone) return false
        if (customProps != other.customProps) return false
        if (restoreId != other.restoreId) return false
        if (identifier != other.identifier) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual multiply-by-31 chain, and a null property adds 0, so the result agrees
        // with equals.
        var result = alias.hashCode()
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (deviceInfo?.hashCode() ?: 0)
        result = 31 * result + (phoneCountryCode?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + customProps.hashCode()
        result = 31 * result + (restoreId?.hashCode() ?: 0)
        result = 31 * result + (identifier?.hashCode() ?: 0)
        return result
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(alias)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(email)
        // Writes a presence flag before the entries, so null (flag 0) and an empty map (flag 1,
        // size 0) come back different after the round trip.
        deviceInfo.let { deviceInfo ->
            if (deviceInfo == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(deviceInfo.size)
                deviceInfo.forEach {
                    dest.writeString(it.key)
                    dest.writeString(it.value)
                }
            }
        }
        dest.writeString(phoneCountryCode)
        dest.writeString(phone)
        // customProps is never null, so only its size is written here, with no presence flag. Each
        // value goes through JsonElementParceler, which must match JsonElementParceler.create on
        // the read side.
        dest.writeInt(customProps.size)
        customProps.forEach {
            dest.writeString(it.key)
            with(JsonElementParceler) { it.value.write(dest, flags) }
        }
        dest.writeString(restoreId)
        dest.writeString(identifier)
    }

    class Creator : Parcelable.Creator<User> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): User {
            return with(parcel) {
                // alias is written first and is non-null, so this read expects a string.
                val alias = readString()!!
                val firstName = readString()
                val lastName = readString()
                val email = readString()
                // The first int is the presence flag. 0 restores null; any other value is followed
                // by a count and then key/value pairs.
                val deviceInfo = readInt().let { hasDeviceInfo ->
                    if (hasDeviceInfo == 0) {
                        null
                    } else {
                        val deviceInfoSize = readInt()
                        // readString returns String?, so the maps are built with nullable types
                        // and narrowed by the unchecked casts below.
                        mutableMapOf<String?, String?>().apply {
                            for (index in 0..< deviceInfoSize) {
                                put(readString(), readString())
                            }
                        }
                    }
                }
                val phoneCountryCode = readString()
                val phoneNumber = readString()
                val customPropsSize = readInt()
                val customProps = mutableMapOf<String?, JsonElement>().apply {
                    for (index in 0..< customPropsSize) {
                        put(readString(), JsonElementParceler.create(parcel))
                    }
                }
                // Kotlin evaluates arguments left to right, so the last two reads give restoreId
                // and then identifier, the same order they were written.
                User(
                    alias,
                    firstName,
                    lastName,
                    email,
                    deviceInfo as Map<String, String>?,
                    phoneCountryCode,
                    phoneNumber,
                    customProps as Map<String, JsonElement>,
                    readString(),
                    readString()
                )
            }
        }

        override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which is where Android's Parcelable lookup
         * expects to find it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<User> = Creator()
    }
}

/**
 * Turns a JSON value into plain text. The string "abc" becomes abc with no quotes, the number 5
 * becomes "5", JSON null becomes "", and objects and arrays become their JSON text.
 */
fun JsonElement.toDisplayString(): String = when {
    isJsonNull -> ""
    isJsonPrimitive && asJsonPrimitive.isString -> asJsonPrimitive.asString
    isJsonPrimitive -> asJsonPrimitive.toString()
    else -> toString()
}
