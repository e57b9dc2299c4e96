/*
 * Stand-in web API (stubs.webapi): the app's own API under /api/transfer/v1, for signed-in users.
 * GET genres?lang= (the genre list a dictionary can be built from); GET speech/credentials (a
 * stand-in key, which the speech stand-in then accepts, and the instant, in epoch seconds, until which it may be cached); POST
 * text_optimization and text_analyze, computed from the texts sent ({"text0": ..., "text4": ...}):
 * optimisation tidies spacing and punctuation and drops a word said twice in a row; analysis splits
 * each text into words with a part of speech, UTF-8 byte positions (end inclusive), a reading for
 * Japanese kana, and the gaps between words, so that the words and gaps rebuild the text.
 */
package stubs.webapi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class TransferApi {

    private static final long SPEECH_KEY_TTL_SEC = 60 * 60;
    private static final int MAX_TEXTS = 5;
    /** The speech keys handed out, which the speech stand-in (stubs.speech) accepts. */
    static final Set<String> SPEECH_KEYS = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private static final Set<String> ARTICLES = words("a an the");
    private static final Set<String> PRONOUNS = words("i me my mine you your yours he him his she her hers it its we us our ours they them their theirs this that these those who whom whose which what");
    private static final Set<String> PREPOSITIONS = words("about above across after against along among around at before behind below beneath beside between beyond by down during for from in inside into near of off on onto out outside over through to toward towards under until up upon with within without");
    private static final Set<String> CONJUNCTIONS = words("and but or nor so yet because although though while if unless whereas");
    private static final Set<String> AUXILIARIES = words("am is are was were be been being have has had do does did will would shall should can could may might must");
    private static final Set<String> INTERJECTIONS = words("oh ah wow hey hello hi oops ouch yes no");

    /** Genre groups: id, English name, Japanese name, then genres as id, English, Japanese. */
    private static final String[][][] GENRES = {
            {{"1", "Sports", "スポーツ"}, {"101", "Baseball", "野球"}, {"102", "Basketball", "バスケットボール"},
                    {"103", "Football", "アメリカンフットボール"}, {"104", "Motor sports", "モータースポーツ"},
                    {"105", "Soccer", "サッカー"}, {"106", "Tennis", "テニス"}},
            {{"2", "News", "ニュース"}, {"201", "Politics", "政治"}, {"202", "Economy", "経済"},
                    {"203", "Society", "社会"}, {"204", "Weather", "天気"}, {"205", "Disaster", "災害"}},
            {{"3", "Entertainment", "エンターテインメント"}, {"301", "Music", "音楽"}, {"302", "Film", "映画"},
                    {"303", "Theatre", "演劇"}, {"304", "Fashion", "ファッション"}},
            {{"4", "Nature", "自然"}, {"401", "Wildlife", "野生動物"}, {"402", "Landscape", "風景"},
                    {"403", "Travel", "旅行"}, {"404", "Events", "イベント"}},
    };

    private TransferApi() {
    }

    static void handle(WebApiServer.Call call) throws IOException {
        String path = call.path();
        String userId = AccountApi.userOf(call);
        if (userId == null) {
            call.json(401, WebApiServer.error("invalid_token", "Not signed in."));
            return;
        }
        if (path.equals("/api/transfer/v1/genres") && call.isMethod("GET")) {
            call.json(200, genres(call.query().getOrDefault("lang", "en")));
        } else if (path.equals("/api/transfer/v1/speech/credentials") && call.isMethod("GET")) {
            Map<String, Object> body = new LinkedHashMap<>();
            String key = "stand-in-speech-key-" + userId;
            SPEECH_KEYS.add(key);
            body.put("key", key);
            body.put("ttl", System.currentTimeMillis() / 1000 + SPEECH_KEY_TTL_SEC);
            call.json(200, body);
        } else if ((path.equals("/api/transfer/v1/text_optimization") || path.equals("/api/transfer/v1/text_analyze"))
                && call.isMethod("POST")) {
            Map<String, Object> texts = call.bodyJson();
            if (texts == null) {
                call.json(400, WebApiServer.error("invalid_request", "a JSON object of texts is required"));
                return;
            }
            boolean japanese = call.query().getOrDefault("lang", "en").toLowerCase(Locale.US).startsWith("ja");
            boolean optimize = path.endsWith("text_optimization");
            Map<String, Object> body = new LinkedHashMap<>();
            for (int k = 0; k < MAX_TEXTS; k++) {
                Object text = texts.get("text" + k);
                if (!(text instanceof String)) {
                    continue;
                }
                Map<String, Object> result = new LinkedHashMap<>();
                if (optimize) {
                    result.put("original", text);
                    result.put("optimized", optimizeText((String) text, japanese));
                } else {
                    result.put("analyzed", analyze((String) text, japanese));
                }
                body.put("text" + k, result);
            }
            call.json(200, body);
        } else {
            call.json(404, WebApiServer.error("not_found", path));
        }
    }

    private static Map<String, Object> genres(String lang) {
        int name = lang.toLowerCase(Locale.US).startsWith("ja") ? 2 : 1;
        List<Object> groups = new ArrayList<>();
        int count = 0;
        for (String[][] group : GENRES) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("genre_group_id", group[0][0]);
            g.put("genre_group_name", group[0][name]);
            List<Object> genres = new ArrayList<>();
            for (int i = 1; i < group.length; i++) {
                Map<String, Object> genre = new LinkedHashMap<>();
                genre.put("genre_id", group[i][0]);
                genre.put("genre_name", group[i][name]);
                genres.add(genre);
                count++;
            }
            g.put("genres", genres);
            groups.add(g);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("total_genre_count", count);
        body.put("genre_groups", groups);
        return body;
    }

    /**
     * Trims, folds runs of blanks into one space, takes the space out before punctuation and, in
     * English, puts one after it, drops a word repeated straight after itself and starts with a
     * capital.
     */
    static String optimizeText(String text, boolean japanese) {
        String s = text.replace('\u3000', ' ').replaceAll("[ \\t]+", " ").trim();
        s = s.replaceAll(" +([,.!?;:\u3001\u3002\uff01\uff1f])", "$1");
        if (japanese) {
            // Japanese puts no space between words of its own script.
            return s.replaceAll("(?<=[\\p{IsHan}\\p{IsHiragana}\\p{IsKatakana}\u3001\u3002]) (?=[\\p{IsHan}\\p{IsHiragana}\\p{IsKatakana}])", "");
        }
        s = s.replaceAll("(?i)\\b(\\p{L}+) \\1\\b", "$1");
        s = s.replaceAll("([,;:!?])(?=\\p{L})", "$1 ");
        if (!s.isEmpty() && Character.isLowerCase(s.charAt(0))) {
            s = Character.toUpperCase(s.charAt(0)) + s.substring(1);
        }
        return s;
    }

    private enum Kind { SPACE, WORD, DIGIT, HAN, HIRAGANA, KATAKANA, PUNCT, SYMBOL }

    private static Kind kindOf(int cp) {
        if (Character.isWhitespace(cp) || cp == 0x3000) {
            return Kind.SPACE;
        }
        if (cp == 0x30FC) {
            return Kind.KATAKANA;
        }
        Character.UnicodeScript script = Character.UnicodeScript.of(cp);
        if (script == Character.UnicodeScript.HAN) {
            return Kind.HAN;
        }
        if (script == Character.UnicodeScript.HIRAGANA) {
            return Kind.HIRAGANA;
        }
        if (script == Character.UnicodeScript.KATAKANA) {
            return Kind.KATAKANA;
        }
        if (Character.isDigit(cp)) {
            return Kind.DIGIT;
        }
        if (Character.isLetter(cp) || cp == '\'') {
            return Kind.WORD;
        }
        switch (Character.getType(cp)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
                return Kind.PUNCT;
            default:
                return Kind.SYMBOL;
        }
    }

    /** Splits a text into runs of one kind; punctuation and symbols stand one character each. */
    static List<Object> analyze(String text, boolean japanese) {
        List<int[]> tokens = new ArrayList<>();
        List<Kind> kinds = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            Kind kind = kindOf(cp);
            int end = i + Character.charCount(cp);
            if (kind != Kind.PUNCT && kind != Kind.SYMBOL) {
                while (end < text.length() && kindOf(text.codePointAt(end)) == kind) {
                    end += Character.charCount(text.codePointAt(end));
                }
            }
            if (kind != Kind.SPACE) {
                tokens.add(new int[] {i, end});
                kinds.add(kind);
            }
            i = end;
        }
        List<Object> words = new ArrayList<>();
        for (int t = 0; t < tokens.size(); t++) {
            int start = tokens.get(t)[0];
            int end = tokens.get(t)[1];
            String word = text.substring(start, end);
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("word", word);
            w.put("pos", partOfSpeech(word, kinds.get(t), japanese));
            int sp = utf8Length(text.substring(0, start));
            w.put("sp", sp);
            w.put("ep", sp + utf8Length(word) - 1);
            w.put("yomi", reading(word, kinds.get(t)));
            int next = t + 1 < tokens.size() ? tokens.get(t + 1)[0] : text.length();
            w.put("gap", text.substring(end, next));
            if (t == 0 && start > 0) {
                w.put("initial_gap", text.substring(0, start));
            }
            words.add(w);
        }
        return words;
    }

    private static String partOfSpeech(String word, Kind kind, boolean japanese) {
        switch (kind) {
            case PUNCT:
                return "PunctuationMark";
            case SYMBOL:
                return "Symbol";
            case DIGIT:
                return "Numeral";
            case HIRAGANA:
                return "Particle";
            case HAN:
            case KATAKANA:
                return "Noun";
            default:
                break;
        }
        if (japanese) {
            return "Noun";
        }
        String w = word.toLowerCase(Locale.US);
        if (ARTICLES.contains(w)) {
            return "Article";
        } else if (PRONOUNS.contains(w)) {
            return "Pronoun";
        } else if (PREPOSITIONS.contains(w)) {
            return "Preposition";
        } else if (CONJUNCTIONS.contains(w)) {
            return "Conjunction";
        } else if (AUXILIARIES.contains(w)) {
            return "AuxiliaryVerb";
        } else if (INTERJECTIONS.contains(w)) {
            return "Interjection";
        } else if (w.length() > 3 && w.endsWith("ly")) {
            return "Adverb";
        }
        return "Noun";
    }

    /** Kana read as katakana; other words have no reading here. */
    private static String reading(String word, Kind kind) {
        if (kind == Kind.KATAKANA) {
            return word;
        }
        if (kind == Kind.HIRAGANA) {
            StringBuilder sb = new StringBuilder();
            for (char c : word.toCharArray()) {
                sb.append(c >= '\u3041' && c <= '\u3096' ? (char) (c + 0x60) : c);
            }
            return sb.toString();
        }
        return null;
    }

    private static int utf8Length(String s) {
        return s.getBytes(StandardCharsets.UTF_8).length;
    }

    private static Set<String> words(String list) {
        return new HashSet<>(Arrays.asList(list.split(" ")));
    }
}
