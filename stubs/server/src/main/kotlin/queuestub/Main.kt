// Part of the stand-in for the queue server the app talks to (a test/dev stand-in, not the real server).
package queuestub

/** Starts the stand-in on 127.0.0.1 at args[0], else -Dstub.port, else 8090, and keeps running. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: System.getProperty("stub.port")?.toIntOrNull() ?: 8090
    val stub = QueueServerStub()
    stub.start(port)
    Runtime.getRuntime().addShutdownHook(Thread { stub.shutdown() })
    println("Queue server stand-in at ${stub.baseUrl} (language files ${stub.jsonUrl}, websocket ${stub.wssUrl})")
    Thread.currentThread().join()
}
