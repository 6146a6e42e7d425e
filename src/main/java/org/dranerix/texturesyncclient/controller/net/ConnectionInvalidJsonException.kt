/*
 * Thrown when Gson cannot map a JSON reply onto the expected texture array.
 */
package org.dranerix.texturesyncclient.controller.net

class ConnectionInvalidJsonException : ConnectionException("The Format of the Json Received is Unexpected.")
