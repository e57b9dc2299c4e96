/*
 * Stand-in for Google Cloud Speech-to-Text v1 (stubs.speech): a small local gRPC server, on the served grpc-netty-shaded
 * transport and the served proto-google-cloud-speech-v1 messages, that answers google.cloud.speech.v1.Speech/Recognize
 * as the real service does for the app's one call (VoiceMemoTranscription), which can't reach Google from here. The
 * work is done by Debian's recogniser: the LINEAR16 audio it is sent (a WAV file's own header, else the config's rate
 * and channels) goes through `sox` to 16 kHz mono and then through `pocketsphinx_continuous` with the
 * `pocketsphinx-en-us` model; each utterance it hears becomes one result with its transcript. As the real service, it
 * refuses a call without a valid API key (x-goog-api-key: one the web API stand-in handed out) and a request over the
 * payload limit (10485760 bytes, with the service's own message). Only English is recognised (the one model installed).
 *
 * Start it:  SpeechServer.start(443, keyStore, password) with a key store holding the TLS key and certificate for the
 * host name the client dials (speech.googleapis.com); the phone's network routes that name to 127.0.0.1.
 */
package stubs.speech;

import com.google.cloud.speech.v1.RecognitionAudio;
import com.google.cloud.speech.v1.RecognitionConfig;
import com.google.cloud.speech.v1.RecognizeRequest;
import com.google.cloud.speech.v1.RecognizeResponse;
import com.google.cloud.speech.v1.SpeechRecognitionAlternative;
import com.google.cloud.speech.v1.SpeechRecognitionResult;
import com.google.protobuf.ByteString;

import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;
import io.grpc.netty.shaded.io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.netty.shaded.io.netty.handler.ssl.SslContextBuilder;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.webapi.WebApiServer;

public final class SpeechServer {

    public static final String SERVICE = "google.cloud.speech.v1.Speech";
    /** The service's limit for one request, and the text of its answer to a bigger one. */
    static final int PAYLOAD_LIMIT = 10485760;
    static final String PAYLOAD_LIMIT_MESSAGE = "Request payload size exceeds the limit: " + PAYLOAD_LIMIT + " bytes.";
    private static final String MODEL = "/usr/share/pocketsphinx/model/en-us/";
    private static final Metadata.Key<String> API_KEY = Metadata.Key.of("x-goog-api-key", Metadata.ASCII_STRING_MARSHALLER);

    private static final MethodDescriptor<RecognizeRequest, RecognizeResponse> RECOGNIZE =
            MethodDescriptor.<RecognizeRequest, RecognizeResponse>newBuilder()
                    .setType(MethodDescriptor.MethodType.UNARY)
                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE, "Recognize"))
                    .setRequestMarshaller(ProtoUtils.marshaller(RecognizeRequest.getDefaultInstance()))
                    .setResponseMarshaller(ProtoUtils.marshaller(RecognizeResponse.getDefaultInstance()))
                    .build();

    private static Server sServer;

    private SpeechServer() {
    }

    /** Starts the server on 127.0.0.1:port over TLS with the first key entry of the key store. */
    public static synchronized void start(int port, KeyStore keyStore, char[] password) throws Exception {
        if (sServer != null) {
            return;
        }
        String alias = keyStore.aliases().nextElement();
        SslContextBuilder tls = SslContextBuilder.forServer((PrivateKey) keyStore.getKey(alias, password),
                (X509Certificate) keyStore.getCertificate(alias));
        ServerServiceDefinition service = ServerServiceDefinition.builder(SERVICE)
                .addMethod(RECOGNIZE, ServerCalls.asyncUnaryCall(SpeechServer::recognize))
                .build();
        sServer = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", port))
                .sslContext(GrpcSslContexts.configure(tls).build())
                // The service's own payload limit answers a big request, not the transport's 4 MiB default.
                .maxInboundMessageSize(4 * PAYLOAD_LIMIT)
                .addService(ServerInterceptors.intercept(service, new ApiKeyCheck()))
                .build()
                .start();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.shutdownNow();
            sServer = null;
        }
    }

    /** Lets a call in only with an API key that the web API stand-in handed out. */
    private static final class ApiKeyCheck implements ServerInterceptor {
        @Override
        public <Q, A> ServerCall.Listener<Q> interceptCall(ServerCall<Q, A> call, Metadata headers, ServerCallHandler<Q, A> next) {
            String key = headers.get(API_KEY);
            if (key == null || key.isEmpty()) {
                call.close(Status.UNAUTHENTICATED.withDescription("The request is missing a valid API key."), new Metadata());
                return new ServerCall.Listener<Q>() {
                };
            }
            if (!WebApiServer.isSpeechKey(key)) {
                call.close(Status.INVALID_ARGUMENT.withDescription("API key not valid. Please pass a valid API key."), new Metadata());
                return new ServerCall.Listener<Q>() {
                };
            }
            return next.startCall(call, headers);
        }
    }

    private static void recognize(RecognizeRequest request, StreamObserver<RecognizeResponse> answer) {
        if (request.getSerializedSize() > PAYLOAD_LIMIT) {
            answer.onError(Status.INVALID_ARGUMENT.withDescription(PAYLOAD_LIMIT_MESSAGE).asRuntimeException());
            return;
        }
        RecognitionConfig config = request.getConfig();
        RecognitionAudio audio = request.getAudio();
        if (config.getEncoding() != RecognitionConfig.AudioEncoding.LINEAR16 || audio.getAudioSourceCase() != RecognitionAudio.AudioSourceCase.CONTENT) {
            answer.onError(Status.INVALID_ARGUMENT.withDescription("Only LINEAR16 audio sent as content is recognised here.").asRuntimeException());
            return;
        }
        try {
            RecognizeResponse.Builder response = RecognizeResponse.newBuilder();
            // Options such as max_alternatives or enable_word_time_offsets are ignored here, so
            // each result holds exactly one alternative. The real service honours those options.
            for (String transcript : transcribe(audio.getContent(), config)) {
                response.addResults(SpeechRecognitionResult.newBuilder()
                        .addAlternatives(SpeechRecognitionAlternative.newBuilder().setTranscript(transcript))
                        .setLanguageCode(config.getLanguageCode()));
            }
            answer.onNext(response.build());
            answer.onCompleted();
        } catch (Exception e) {
            answer.onError(Status.INTERNAL.withDescription(String.valueOf(e)).asRuntimeException());
        }
    }

    /** The utterances the recogniser hears in the audio, one line each. */
    private static List<String> transcribe(ByteString content, RecognitionConfig config) throws Exception {
        File dir = Files.createTempDirectory("speech").toFile();
        try {
            File in = new File(dir, "in");
            File wav = new File(dir, "16k.wav");
            Files.write(in.toPath(), content.toByteArray());
            // A WAV header's own rate and channel count are used without checking them against the
            // config. The real service refuses a sample_rate_hertz that differs from the WAV
            // header.
            boolean hasHeader = content.size() > 12 && "RIFF".equals(content.substring(0, 4).toStringUtf8())
                    && "WAVE".equals(content.substring(8, 12).toStringUtf8());
            List<String> sox = new ArrayList<>(List.of("sox"));
            if (!hasHeader) {
                sox.addAll(List.of("-t", "raw", "-e", "signed-integer", "-b", "16", "-L",
                        "-r", String.valueOf(config.getSampleRateHertz()), "-c", String.valueOf(Math.max(1, config.getAudioChannelCount()))));
            }
            sox.addAll(List.of(in.getPath(), "-r", "16000", "-c", "1", "-b", "16", "-e", "signed-integer", wav.getPath()));
            run(sox);
            List<String> heard = new ArrayList<>();
            // The English model is always used, whatever language_code the config names. The audio
            // may be of any length up to the payload limit and the 60-second process wait. The
            // real service recognises the requested language and refuses synchronous audio longer
            // than about one minute.
            for (String line : run(List.of("pocketsphinx_continuous", "-infile", wav.getPath(), "-hmm", MODEL + "en-us",
                    "-lm", MODEL + "en-us.lm.bin", "-dict", MODEL + "cmudict-en-us.dict", "-logfn", "/dev/null")).split("\n")) {
                if (!line.isBlank()) {
                    heard.add(line.trim());
                }
            }
            return heard;
        } finally {
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    private static String run(List<String> command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] out = process.getInputStream().readAllBytes();
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            process.destroyForcibly();
            throw new IOException(command.get(0) + " failed");
        }
        return new String(out, StandardCharsets.UTF_8);
    }
}
