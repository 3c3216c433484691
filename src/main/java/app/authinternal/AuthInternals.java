/*
 * Holds one shared static Logger whose messages carry the tag "AuthInternals".
 */
package app.authinternal;

import logging.Logger;

public class AuthInternals {
    public static final Logger logger = new Logger("AuthInternals");
}
