/*
 * A package-level unchecked exception with no message or state of its own.
 */
package com.norrerio.publicconnect;

class UnsupportedOperationException extends RuntimeException {
}
