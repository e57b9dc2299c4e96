package com.draratro.imagingedge.textopt.webapi;

import com.draratro.imagingedge.textopt.Language;
import com.draratro.imagingedge.textopt.LibraryContext;
import com.draratro.imagingedge.textopt.TextOptServerCredentials;
import com.draratro.imagingedge.textopt.TextOptServerSetting;
import com.draratro.imagingedge.textopt.exceptions.TextOptLibException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for actual Web API.
 */
public abstract class TransferWebApi {
  protected static final String API_BASE = "/api/transfer/v1";
  private static final Logger LOGGER = Logger.getLogger(TransferWebApi.class.getName());
  private String response;
  private int statusCode;
  private final TextOptServerSetting serverSetting;
  private final TextOptServerCredentials serverCredentials;
  private final Language language;

  /**
   * Check whether connected or not to network.
   *
   * @param context The library context.
   * @return {@code true} if connected to network, otherwise {@code false}.
   */
  public static boolean isConnected(LibraryContext context) {
    return context.isNetworkAvailable();
  }

  /**
   * Constructor.
   *
   * @param serverSetting     The setting for the server.
   * @param serverCredentials The credential information for the server.
   *                          Can be {@code null} if not access to server.
   * @param language          Currently configured language. Can be {@code null} if server API does not require it.
   */
  public TransferWebApi(TextOptServerSetting serverSetting, TextOptServerCredentials serverCredentials, Language language) {
    this.serverSetting = serverSetting;
    this.serverCredentials = serverCredentials;
    this.language = language;
  }

  /**
   * API execution. The response is handed to {@link #parseResponse(String)}.
   *
   * @throws TextOptLibException if an error occurs in communication with the server or if the response can't be processed.
   */
  public void execute() throws TextOptLibException {
    // Create the header
    Map<String, String> headers = new HashMap<>();
    // The Authorization header is sent only when credentials and a token are both present.
    if (serverCredentials != null && serverCredentials.getAccessToken() != null) {
      headers.put("Authorization", "Bearer " + serverCredentials.getAccessToken());
    }
    headers.put("Content-Type", "application/json");

    // Send request
    String url = buildUrl();
    String request = buildRequest();
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine("url: " + url);
      LOGGER.fine("Request: " + request);
    }
    try {
      httpPost(url, request, headers);
      // Must run before parseResponse, because for a non-200 status the response field is not from
      // this call.
      handleStatusCode(statusCode);
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("Http response code: " + statusCode);
        LOGGER.fine("Response: " + response);
      }
      parseResponse(response);
    } catch (IOException e) {
      throw new TextOptLibException(TextOptLibException.ErrorCode.NETWORK_ERROR, e);
    }
  }


  /**
   * Send request to the server by HTTPPost.
   *
   * @param urlAddress The url.
   * @param request    The request content.
   * @param headers    The HTTP request header.
   * @throws IOException if an error occurs in communication with the server.
   */
  public void httpPost(String urlAddress, String request, Map<String, String> headers) throws IOException {
    HttpURLConnection conn = null;
    int timeout = serverSetting.getTimeout();
    final Proxy proxy;
    if (serverSetting.getProxy() != null) {
      proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(serverSetting.getProxy().getProxyHost(), serverSetting.getProxy().getProxyPort()));
    } else {
      proxy = null;
    }
    try {
      URL url = new URL(urlAddress);
      conn = proxy == null ? (HttpURLConnection) url.openConnection() : (HttpURLConnection) url.openConnection(proxy);
      // A timeout of zero or below keeps the connection defaults; otherwise the same value in
      // milliseconds is used for both connect and read.
      if (timeout > 0) {
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
      }
      conn.setDoInput(true);
      conn.setDoOutput(true);
      // A value of 0 means the default chunk size, so the body is streamed without a
      // Content-Length header.
      conn.setChunkedStreamingMode(0);
      // Redirects are not followed, so a 3xx reply reaches handleStatusCode and ends as
      // UNKNOWN_ERROR.
      conn.setInstanceFollowRedirects(false);
      if (headers != null) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
          conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
      }
      // Headers and method must be set before connect, since request properties cannot be changed
      // after it.
      conn.setRequestMethod("POST");
      conn.connect();
      if (request != null) {
        // Closing the writer closes the request stream, which must happen before the response code
        // is read.
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8), true)) {
          out.print(request);
          out.flush();
        }
      }
      // Check status
      statusCode = conn.getResponseCode();
      // For any status other than 200 the body is not read and the response field is left as it
      // was; execute relies on handleStatusCode throwing before parseResponse sees it.
      if (statusCode != HttpURLConnection.HTTP_OK) {
        return;
      }
      // Receive response
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
        StringBuilder sb = new StringBuilder();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
          // Every line gets a trailing "\n", so CRLF endings are normalised and a body of "{}"
          // becomes "{}\n".
          sb.append(line);
          sb.append("\n");
        }
        response = sb.toString();
      }
    } finally {
      // This runs on every path, including the early return for a non-200 status.
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * Handle http status code returned.
   *
   * @param code The http status code.
   * @throws TextOptLibException if there's a status code we don't expect.
   */
  protected void handleStatusCode(int code) throws TextOptLibException {
    if (code == HttpURLConnection.HTTP_OK) {
      return;
    }
    // The order matters: all 5xx codes map to API_SERVER_ERROR first, then anything below 400
    // other than 200 (204 or 3xx, for example) becomes UNKNOWN_ERROR.
    if (code >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
      throw new TextOptLibException(TextOptLibException.ErrorCode.API_SERVER_ERROR);
    }
    if (code < HttpURLConnection.HTTP_BAD_REQUEST) {
      throw new TextOptLibException(TextOptLibException.ErrorCode.UNKNOWN_ERROR);
    }
    if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
      throw new TextOptLibException(TextOptLibException.ErrorCode.API_UNAUTHORIZED);
    }
    // Every remaining 4xx except 401, such as 400, 403 or 404, is reported as INVALID_REQUEST.
    throw new TextOptLibException(TextOptLibException.ErrorCode.INVALID_REQUEST);
  }

  /**
   * Get the setting for the server.
   *
   * @return The setting for server.
   */
  protected TextOptServerSetting getServerSetting() {
    return serverSetting;
  }

  /**
   * Get the credential information for the server.
   *
   * @return The credential information for server. Can be {@code null} if not access to server.
   */
  protected TextOptServerCredentials getServerCredentials() {
    return serverCredentials;
  }

  /**
   * Get current configured language.
   *
   * @return The language. Can be {@code null} if server API does not require it.
   */
  protected Language getLanguage() {
    return language;
  }

  /**
   * Build the request url.
   *
   * @return The url.
   * @throws TextOptLibException if there's an error building the URL.
   */
  protected abstract String buildUrl() throws TextOptLibException;

  /**
   * Build the request data.
   *
   * @return The request data.
   * @throws TextOptLibException if there's an error building the request.
   */
  protected abstract String buildRequest() throws TextOptLibException;


  /**
   * Parse the response and set result.
   *
   * @param response A JSON string of response body. Cannot be {@code null}.
   * @throws TextOptLibException if an error occurs while parsing the information returned from the server.
   */
  protected abstract void parseResponse(String response) throws TextOptLibException;
}
