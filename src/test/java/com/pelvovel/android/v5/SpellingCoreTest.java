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
    assertTrue(checker.isCorrect("Thank you for your message about the colour."));
    assertTrue(en.getDictionary().isCorrect("centre"));
    assertFalse(en.getDictionary().isCorrect("recieve"));
    assertEquals("yuo", checker.checkSpell("Thank yuo").toString());
  }
}
