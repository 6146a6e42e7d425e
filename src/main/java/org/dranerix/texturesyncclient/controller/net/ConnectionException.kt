/*
 * Sealed root of the connection failures, each of which carries a non-null message.
 */
package org.dranerix.texturesyncclient.controller.net

sealed class ConnectionException(override val message: String) : Exception(message)
