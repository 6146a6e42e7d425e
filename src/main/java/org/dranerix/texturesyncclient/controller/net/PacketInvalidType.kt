/*
 * Raised when the type byte is not error, JSON or binary.
 */
package org.dranerix.texturesyncclient.controller.net

class PacketInvalidType : PacketException("The Package has an Invalid Type.")
