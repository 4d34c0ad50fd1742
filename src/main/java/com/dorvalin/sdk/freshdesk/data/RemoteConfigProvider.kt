package com.dorvalin.sdk.freshdesk.data
