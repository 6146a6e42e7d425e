/*
 * Thrown when a reply package has a type that the current step rejects.
 */
package org.dranerix.texturesyncclient.controller.net

class ConnectionUnexpectedPacketException : ConnectionException("Got Unexpected Type of Packet")
