/*
 * Sealed base for frame-level read failures, a kind of ConnectionException.
 */
package org.dranerix.texturesyncclient.controller.net

sealed class PacketException (msg: String) : ConnectionException (msg)
