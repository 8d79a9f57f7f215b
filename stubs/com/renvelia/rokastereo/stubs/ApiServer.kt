// Stand-in for the app's API server, which can't be had: serves the files under root over HTTP on
// this machine. Those in stubs/server are the answers of api/v1/check_version/ and
// api/v1/daily_dose/ (a path that ends in "/" is answered from its index.json) and the media they
// point at; "$BASE" in a JSON file stands for this server's own address.
package com.renvelia.rokastereo.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class ApiServer(@Volatile var root: File) {

    private var server: HttpServer? = null

    fun start(port: Int) = apply {
        server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
            createContext("/") { exchange -> exchange.use { answer(it) } }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val file = File(root, if (path.endsWith("/")) path + "index.json" else path)
        if (!file.isFile) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        var body = file.readBytes()
        if (file.extension == "json") {
            val base = "http://" + exchange.requestHeaders.getFirst("Host")
            body = String(body).replace("\$BASE", base).toByteArray()
            exchange.responseHeaders.set("Content-Type", "application/json")
        }
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }
}
