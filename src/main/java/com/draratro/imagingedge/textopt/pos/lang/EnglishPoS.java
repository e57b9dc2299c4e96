package com.draratro.imagingedge.textopt.pos.lang;

import com.draratro.imagingedge.textopt.pos.PoS;

/**
 * Parts of speech for English.
 */
public enum EnglishPoS implements PoS {

    /**
     * Noun: A noun is a word that functions as the name of some specific thing or set of things. Nouns may serve
     * as the grammatical subject or object of a verb and may refer to persons, places, things, qualities, actions,
     * or ideas.
     */
    Noun,

    /**
     * Pronoun: A pronoun is a word that substitutes for a noun or noun phrase. Pronouns  include: personal pronouns, demonstrative pronouns (this, that...), interrogative pronouns (What? Who? Which?),
     * possessive adjective pronouns (his, my, your)
     */
    Pronoun,

    /**
     * Verb : A verb is a word that primarily represents an action, an occurrence, or a state of being. In the English sentence the general usage of a verb is to represent the action or state portrayed in a sentence.
     */
    Verb,

    /**
     * Adjective: An adjective is a word or phrase naming an attribute, or modifying a noun or pronoun.  An adjective modifies or describes a noun or pronoun. Adjectives usually answer questions such as
     * which one?, what kind?, how many?, whose?
     */
    Adjective,

    /**
     * article: The articles (a, an, the) are adjectives that give further meaning to nouns
     */
    Article,

    /**
     * numeral: A numeral is a term in numeric language.
     */
    Numeral,

    /**
     * adverb: An adverb is a word that modifies or describes an adjective or a word with an -ly suffix like quickly, slightly, never, etc. It tells you about the degree of the adjective or the verb. Some adverbs are lucky, really, never, there.
     */
    Adverb,

    /**
     * Auxiliary Verb : An auxiliary verb accompanies the main verb in a verb phrase and is usually used to indicate tense (past, present, future) and mood (permission, ability, certainty).
     */
    AuxiliaryVerb,

    /**
     * Proverb (pro-verb): a word that stands in for a verb or verb phrase.
     */
    Proverb,

    /**
     * preposition
     */
    Preposition,

    /**
     * Conjunction: A conjunction is a word that joins together other terms, clauses, or phrases. It may be used to connect two independent sentences or two parts within a sentence. Conjunctions are also connector words as they connect words, phrases, or clauses. Coordinating, subordinating, and correlative conjunctions are the main conjunction types.
     */
    Conjunction,

    /**
     * Interjection: An interjection is a short expression, sometimes a single word, often functioning as a sentence by itself.
     */
    Interjection,

    /**
     * Affixes are those functional morphemes (grammatical morphemes) that are attached to words (prefixes, suffixes and infixes).
     */
    Affix,

    /**
     * New constants must be spelled exactly like the "pos" strings in the server response.
     * PoSUtility.fromValue resolves them with case-sensitive valueOf, and unknown names become
     * CommonPoS.Unclassified. A constant named like a CommonPoS one would never be chosen, because
     * CommonPoS is tried first.
     */
    ;

    /**
     * The returned name is the lookup key for fromValue. EnglishPoS.Noun and JapanesePoS.Noun
     * share a name but are different constants, so PoSWord.equals treats words from different
     * languages as unequal.
     */
    @Override
    public String getName() {
        return this.name();
    }

}
