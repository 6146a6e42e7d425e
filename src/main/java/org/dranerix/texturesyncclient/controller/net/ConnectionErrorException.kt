/*
 * Joins an error code and message into one exception text, such as "404 Texture not found!".
 */
package org.dranerix.texturesyncclient.controller.net

class ConnectionErrorException(errorCode: Int, errorMessage: String) :
    ConnectionException("$errorCode $errorMessage") {
    constructor(err: ErrorPackage) : this(err.code, err.message)
}
