package com.draratro.imagingedge.textopt;

import com.draratro.imagingedge.textopt.exceptions.TextOptLibException;
import com.draratro.imagingedge.textopt.optimizer.SentenceOptimizerFactory;

import java.util.List;

/**
 * TextOptLib.
 *
 */
public class TextOptLib {

    /** contextへの参照 */
    private volatile LibraryContext context;

    /** 言語 */
    private volatile Language language;

    /** テキスト最適化辞書 */
    private volatile TextOptDictionary dictionary;

    /** テキストオプテクスサーバー設定 */
    private volatile TextOptServerSetting serverSetting;

    /**
     * Initializes the Text Opts library for use.
     *
     * @param context A library context to use.
     * @param language Language information.
     * @param dictionary A text optimization dictionary.
     * @param setting A built server settings
     */
    public void initialize(LibraryContext context,
                           Language language,
                           TextOptDictionary dictionary,
                           TextOptServerSetting setting) throws TextOptLibException {
        // Values are only stored, not checked. The fields are volatile, so optimize on another
        // thread sees them after this returns.
        this.context = context;
        this.language = language;
        this.dictionary = dictionary;
        this.serverSetting = setting;
    }

    /**
     * Returns optimized text.
     *
     * @param texts Texts for optimize.
     * @param credential A built server credential.
     * @return Optimized results.
     * @throws TextOptLibException To be thrown on incorrect initialization or performing optimization.
     */
    public List<TextOptResult> optimize(List<String> texts,
                                        TextOptServerCredentials credential)
            throws TextOptLibException {
        // A new optimizer is built on every call from the current fields. Before initialize, those
        // fields are null. This instance is passed along to the optimizer.
        return new SentenceOptimizerFactory()
                .withContext(this.context)
                .withLanguage(this.language)
                .withDictionary(this.dictionary)
                .withServerSetting(this.serverSetting)
                .withServerCredentials(credential)
                .create()
                .optimize(texts, this);
    }

}
