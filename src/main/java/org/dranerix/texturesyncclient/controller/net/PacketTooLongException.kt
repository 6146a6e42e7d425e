/*
 * Raised when a declared payload length exceeds its type's maximum.
 */
package org.dranerix.texturesyncclient.controller.net

class PacketTooLongException : PacketException("The Package is too long.")
