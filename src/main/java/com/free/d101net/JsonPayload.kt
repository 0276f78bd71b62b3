package com.free.d101net

/** The JSON body the app posts. */
typealias JsonPayload = com.google.gson.JsonObject
