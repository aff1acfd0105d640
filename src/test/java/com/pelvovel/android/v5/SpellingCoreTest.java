/*
 * Builds SpellingCore with a null argument and expects English as its default and only language,
 * then checks a sentence, single words, a suggestion for a misspelling, and that checkSpell on a
 * sentence yields the one wrong word.
 */
package com.pelvovel.android.v5;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.dts.spell.SpellChecker;
import org.junit.Test;

public class SpellingCoreTest {

  @Test
  public void loadsEnglishDictionaryAndChecksWords() {
    SpellingCore spelling = new SpellingCore(null);
    SpellingCore.Language en = spelling.getDefaultLanguage();
    assertNotNull(en);
    assertEquals(Arrays.asList(en), spelling.getList());
    SpellChecker checker = en.getChecker();
    assertTrue(checker.isCorrect("Hello, thanks for your message about the colours of our website."));
    assertTrue(en.getDictionary().isCorrect("addresses"));
    assertFalse(en.getDictionary().isCorrect("gardn"));
    assertTrue(en.getDictionary().getSuggestions("gardn").contains("garden"));
    assertEquals("teh", checker.checkSpell("Welcome to teh shop").toString());
  }
}
