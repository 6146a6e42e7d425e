/*
 * Manual run against IPv6 loopback: it pings, queries with two strings, prints each result and
 * then closes.
 */
package org.dranerix.texturesyncclient.controller.net

import java.net.InetAddress

fun main(){

    val con = Connection(InetAddress.getByName("::1"))

    con.ping ()

    println ("Query:")
    val list = con.query (arrayOf("Red", "Food"))
    for (tex in list) { println(tex.toString()) }
    println ()

    con.close ()
}
