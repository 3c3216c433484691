// Stand-in for com.google.firebase.installations' registrar: builds the installations service of a container.
package com.google.firebase.installations;

import com.google.firebase.components.ComponentContainer;

import java.util.UUID;

public class FirebaseInstallationsRegistrar {
    public static Object a(ComponentContainer container) {
        return new Installations(container);
    }

    /** The installations service: its container and this install's random id. */
    public static final class Installations {
        public final ComponentContainer container;
        /**
         * New per object; Firebase persists the real installation id.
         */
        public final String id = UUID.randomUUID().toString();

        Installations(ComponentContainer container) {
            this.container = container;
        }
    }
}
