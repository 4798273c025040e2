/*
 * Runs the top-level main functions of two util classes by reflection, with an empty argument
 * array. HexUtilKt runs on a plain JVM with System.out captured. Its first line must be twelve
 * digits or capital letters, and its second a yyyyMMddHHmmss time within a minute of now.
 * WifiHttpKt runs under Robolectric and must have sent the device a request ending in the fixed
 * path.
 */
package com.selleria.adplayer.util

import com.selleria.adplayer.TestHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.text.SimpleDateFormat

private fun runMain(className: String) {
    // main is static, so the receiver is null; a missing class or method throws here and fails the
    // test.
    Class.forName(className).getMethod("main", Array<String>::class.java).invoke(null, arrayOf<String>())
}

/** HexUtilKt on a plain JVM, as `java -cp` runs it. */
class MainsTest {
    @Test
    fun hexUtilMainPrintsTheCodeAndTheTime() {
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(out, true))
        try {
            runMain("com.selleria.adplayer.util.HexUtilKt")
        } finally {
            // The console is restored even when main throws, so later output is not swallowed.
            System.setOut(console)
        }
        val lines = out.toString().lines()
        assertTrue(lines[0], lines[0].matches(Regex("[0-9A-Z]{12}")))
        val printed = SimpleDateFormat("yyyyMMddHHmmss").parse(lines[1]).time
        assertTrue(Math.abs(System.currentTimeMillis() - printed) < 60_000)
    }
}

/** WifiHttpKt needs XLog (ADApplication) and the device address on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class WifiHttpMainTest {
    @Test
    fun wifiHttpMainSendsItsGetToTheDevice() {
        TestHost.pointAtLoopback()
        TestHost.device.clearRequests()
        runMain("com.selleria.adplayer.util.WifiHttpKt")
        assertTrue(TestHost.device.requests.toString(),
                TestHost.device.requests.any { it.endsWith("/_%20_%20_%20_%20/023B7453EA784321") })
    }
}
