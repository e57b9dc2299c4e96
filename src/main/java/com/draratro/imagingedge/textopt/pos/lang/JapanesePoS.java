package com.draratro.imagingedge.textopt.pos.lang;

import com.draratro.imagingedge.textopt.pos.PoS;

/**
 * Parts of speech for Japanese.
 */
public enum JapanesePoS implements PoS {
    /**
     * Noun: A noun is a word that functions as the name of some specific thing or set of things. Nouns may serve
     * as the grammatical subject or object of a verb and may refer to persons, places, things, qualities, actions,
     * or ideas.
     */

    //名詞（数字なども含む）
    Noun,
    /**
     * Pronoun: A pronoun is a word that substitutes for a noun or noun phrase. Pronouns  include: personal pronouns, demonstrative pronouns (this, that...), interrogative pronouns (What? Who? Which?),
     * possessive adjective pronouns (his, my, your)
     */
    //代名詞
    Pronoun,
    /**
     * Verb: A verb is a word that primarily represents an action, an occurrence, or a state of being.
     */
    //動詞
    Verb,
    /**
     * Adjective : An adjective is a word or phrase naming an attribute, or modifying a noun or pronoun.  An adjective modifies or describes a noun or pronoun. Adjectives usually answer questions such as
     * which one?, what kind?, how many?, whose?
     */
    //形容詞
    Adjective,
    //形容動詞
    AdjectiveVerb,

    /**
     * pre-nominal: words which are adjectival and appear as modifiers to a Noun (before Noun in Japanese)
     * フィラー・接頭詞・連体詞・接続詞的接頭詞・非言語音など
     */
    PreNominal,

    /**
     * numeral: A numeral is a term in numeric language.
     */
    Numeral,

    /**
     * adverb: An adverb is a word that modifies or describes an adjective or a verb. It tells you about the degree of the adjective or the verb.
     */
    //副詞
    Adverb,


    /**
     * Auxiliary Verb : An auxiliary verb accompanies the main verb in a verb phrase and is usually used to indicate tense (past, present, future) and mood (permission, ability, certainty).
     */
    //助動詞
    AuxiliaryVerb,

    /**
     * Particle is a term used in morphology to describe function words which must be attached to other words to have meaning. They may be bound or unbound, and in Japanese or Chinese they are called postpositions, as these languages do not use prepositions.
     */
    //助詞・終助詞
    Particle,

    /**
     * Conjunction: A conjunction is a word that joins together other terms, clauses, or phrases. It may be used to connect two independent sentences or two parts within a sentence. Conjunctions are also connector words as they connect words, phrases, or clauses. Coordinating, subordinating, and correlative conjunctions are the main conjunction types.
     */
    //接続詞
    Conjunction,

    /**
     * Interjection: An interjection is a short expression, sometimes a single word, often functioning as a sentence by itself.
     */
    //感動詞
    Interjection,

    /**
     * Constants must match the server's "pos" strings exactly, since fromValue uses case-sensitive
     * valueOf. For Japanese, a value found only in EnglishPoS, such as Article or Preposition,
     * resolves to CommonPoS.Unclassified. Names shared with CommonPoS would be shadowed, because
     * CommonPoS is tried first.
     */
    ;

    /**
     * The returned name is the lookup key for fromValue. Constants here differ from EnglishPoS
     * ones with the same name.
     */
    @Override
    public String getName() {
        return this.name();
    }
}
