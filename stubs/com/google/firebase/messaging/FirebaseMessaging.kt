// Stand-in for com.google.firebase.messaging.FirebaseMessaging: k() is its auto-init step, supplied by the caller.
package com.google.firebase.messaging

interface FirebaseMessaging {
    fun k()
}
