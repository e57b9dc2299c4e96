/*
 * Plays a camera's FTP client for AppStart's command line. Settings, either given or read from the
 * views of the screen in front, are kept in fields and reused by later sends. A send command runs
 * the upload on its own thread, while the calling thread keeps settling the app in 100 ms steps
 * until the upload ends. A final settle lets the app handle what it received. The FTP session
 * prints each command (with the password masked) and each reply. It uploads the files one after
 * another, with a one-second pause after each.
 */
package jp.co.draratro.imagingedgemobile.transfer.host;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;

/**
 * The camera of Camera Bridge, as a host part of the start: an FTP client (commons-net) on the phone's network that
 * logs into the app's FTP server with the settings a user enters into the camera, and uploads files as a camera
 * does (binary, passive), printing each command it sends and each reply of the server.
 * <pre>
 *   ftp-camera settings [HOST PORT USER PASSWORD]  the camera's FTP settings: those given, or else the address,
 *                                                  port, user and password that the app's screen shows
 *   ftp-camera send FILE [FILE...]                 connect, log in, upload each file in the order given, log out
 * </pre>
 */
public class CameraFtpClient implements AppStart.HostPart {
    /**
     * Null until the first settings or send command; a send with no settings reads them from the
     * screen first.
     */
    private String mHost;
    private int mPort;
    private String mUser;
    private String mPassword;

    @Override
    public boolean command(AppStart start, String[] words, String line) throws Exception {
        // Lines for other host parts are left to them by returning false.
        if (!"ftp-camera".equals(words[0])) {
            return false;
        }
        // The line is split afresh on runs of whitespace, so extra spaces between words do no
        // harm.
        String[] args = line.trim().split("\\s+");
        if (args.length >= 2 && "settings".equals(args[1])) {
            settings(start, Arrays.copyOfRange(args, 2, args.length));
        } else if (args.length >= 3 && "send".equals(args[1])) {
            // Reads the settings only once; later sends reuse them even if the screen has changed.
            if (mHost == null) {
                settings(start, new String[0]);
            }
            // The camera sends on a thread of its own while the app runs, as on a phone.
            FutureTask<Void> camera = new FutureTask<>(() -> {
                send(Arrays.copyOfRange(args, 2, args.length));
                return null;
            });
            new Thread(camera).start();
            // The thread that would otherwise block on get() keeps settling the app, so the app's
            // work goes on during the upload.
            while (!camera.isDone()) {
                start.settle(100);
            }
            // Rethrows any failure from send wrapped in an ExecutionException; IOExceptions are
            // already caught and printed inside send.
            camera.get();
            // Gives the app 2 s to handle the received files before the next command.
            start.settle(2000);
        } else {
            // A malformed ftp-camera line prints usage and still counts as handled.
            System.out.println("! ftp-camera settings [HOST PORT USER PASSWORD] | ftp-camera send FILE [FILE...]");
        }
        return true;
    }

    private void settings(AppStart start, String[] given) {
        if (given.length == 4) {
            mHost = given[0];
            // A port that is not a number throws NumberFormatException out of the command.
            mPort = Integer.parseInt(given[1]);
            mUser = given[2];
            mPassword = given[3];
        } else {
            mHost = shown(start, "ipAddress");
            // The shown port is parsed after trimming; text that is not a number throws
            // NumberFormatException.
            mPort = Integer.parseInt(shown(start, "portNumber"));
            mUser = shown(start, "userName");
            mPassword = shown(start, "password");
        }
        System.out.println("(camera: FTP server " + mHost + ":" + mPort + ", user " + mUser + ")");
    }

    /** The text of the view with that id name on the foreground screen. */
    private static String shown(AppStart start, String id) {
        // There may be no activity in front; that case falls through to the exception below.
        Activity activity = start.current();
        View view = activity == null ? null
                : activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        // A view that is hidden, or is not a TextView, is refused just as a missing one is, so
        // hidden fields are never read.
        if (!(view instanceof TextView) || !view.isShown()) {
            throw new IllegalStateException("the screen shows no " + id + ": open the app's FTP server screen, or give "
                    + "ftp-camera settings HOST PORT USER PASSWORD");
        }
        return ((TextView) view).getText().toString().trim();
    }

    private void send(String[] paths) throws Exception {
        FTPClient client = new FTPClient();
        client.addProtocolCommandListener(new ProtocolCommandListener() {
            @Override
            public void protocolCommandSent(ProtocolCommandEvent event) {
                // The password never reaches the output; every other command is printed as sent.
                String sent = "PASS".equalsIgnoreCase(event.getCommand()) ? "PASS ****" : event.getMessage().trim();
                System.out.println("  camera> " + sent);
            }

            @Override
            public void protocolReplyReceived(ProtocolCommandEvent event) {
                // Multi-line replies have their later lines indented under the first.
                System.out.println("  server< " + event.getMessage().trim().replace("\r\n", "\n           "));
            }
        });
        // Both timeouts are 10 s, so an unreachable host fails the send instead of hanging the
        // settle loop.
        client.setConnectTimeout(10000);
        client.setDefaultTimeout(10000);
        try {
            client.connect(mHost, mPort);
            // A refused login skips the uploads; finally still disconnects.
            if (!client.login(mUser, mPassword)) {
                return;
            }
            client.setFileType(FTP.BINARY_FILE_TYPE);
            client.enterLocalPassiveMode();
            for (String path : paths) {
                File file = new File(path);
                try (InputStream in = new FileInputStream(file)) {
                    // Only the file name is sent, so each file lands in the directory the login
                    // starts in.
                    if (!client.storeFile(file.getName(), in)) {
                        System.out.println("(camera: " + file.getName() + " not sent)");
                    }
                }
                // A camera's photo of some megabytes takes about a second over Wi-Fi; the small samples take none.
                Thread.sleep(1000);
            }
            client.logout();
        } catch (IOException e) {
            System.out.println("(camera: " + e + ")");
        } finally {
            // Guards disconnect for the case where connect itself failed.
            if (client.isConnected()) {
                client.disconnect();
            }
        }
    }
}
