/*
 * Declares the per-visitor chat view contract: sending text, HTML, URLs and images, taking
 * transcript messages at character offsets, spelling language, field updates and showing or
 * closing the view. ChatTranscript drives addMessage with each message's offset and the length of
 * text it replaces.
 */
package com.pelvovel.android.v5;

public abstract class ChatControl {

    /**
     * Lets a UI component expose the ChatControl it belongs to.
     */
    public interface ChatControlized {

        public ChatControl getChatControl();
    }

    public abstract Visitor getVisitor();

    public abstract void initLiveEngage2Menu();

    public abstract void AddUrl(Visitor.Url mes, String cmd);

    public abstract void aaMarkAllOld();

    public abstract void addAutoAnswerEntry(AutoAnswerEntry msg);
    
    public abstract void focusChatTextBox();

    /**
     * pos is the message's character offset in the transcript and len is the length of old text to
     * replace; ChatTranscript passes 0 for a fresh insert.
     */
    public abstract void addMessage(TextMessage mes, int pos, int len);

    public abstract void jclose();

    public abstract void jshow();

    public abstract void SendText(String data);

    public abstract void SendHtml(String data);

    public abstract void SendUrl(String data);

    public abstract void SetPreview(String data);

    public abstract void SendImage(String data);

    public abstract void initSpelling();

    public abstract void reInitSpelling();
    
    public abstract SpellingCore.Language getLanguage();
    
    public abstract void setLanguage(SpellingCore.Language value);    

    public abstract void UpdateField(String what);

    public abstract void VUpdate();
   
    public abstract boolean isAnswered();
    
    public abstract void FSCommand(String[] commands);
    
    public abstract boolean isShowChat();
}
