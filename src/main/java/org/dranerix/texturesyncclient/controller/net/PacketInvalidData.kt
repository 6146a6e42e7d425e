/*
 * Raised by Package.read when a JSON payload fails to parse.
 */
package org.dranerix.texturesyncclient.controller.net

class PacketInvalidData : PacketException("The Package has an Invalid Data. (e.g. Invalid Json.)")
