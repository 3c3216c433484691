/*
 * Empty marker interface for extra arguments that declares no members.
 */
package extras

interface ExtraArgs
