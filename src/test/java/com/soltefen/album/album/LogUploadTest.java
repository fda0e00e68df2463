package com.soltefen.album.album;

import com.soltefen.album.AppTestBase;
import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Tools.util.LogForServer;

import org.junit.Test;

import java.util.Collections;

/**
 * The log upload in the background: lines logged for the server go to the log server the settings name.
 * The uploader (Sentinel's MessageProcesser) runs on a java.util.Timer, which no Robolectric clock drives: it
 * sends 1 s after it starts, then every 10 minutes. It starts when the app starts and again whenever the
 * log server address changes, as it does here when the login's answer names another address of the server.
 */
public class LogUploadTest extends AppTestBase {

    @Test
    public void loggedLinesReachTheLogServerOfTheSettings() throws Exception {
        LoginServerBean login = signUp(newPhone(), "secret1");
        // nanoTime makes the mark unique, so lines of other runs cannot match it.
        String mark = "album-log-" + System.nanoTime();
        LogForServer.e("LogUploadTest", mark);
        // Changing the log server address restarts the uploader, which still sends the line logged
        // before.
        login.config.log = Collections.singletonList("http://localhost:" + server.getPort() + "/log");
        login.saveLoginServerBean();
        // The uploader's timer sends about 1 s after it restarts.
        await(() -> server.getLogLines().stream().anyMatch(line -> line.contains(mark)));
    }
}
