/*
 * Screen switches and content updates that MainActivity implements, forwarding each to the
 * fragment that displays it; setView hands it to the presenter.
 */
package nz.co.drasadex.horror.View;

import adventure.parser.Message;

import java.util.ArrayList;

public interface MenuCallbacks
{
    void showLocation();
    void setLocationText(String text);
    void showStory();
    void setStoryText(String text);
    void showMap();
    void showCredits();
    void setMessages(ArrayList<Message> messages);
    void setButtonLabels(ArrayList<String> buttonLabels);
    void setStoryHeading(String text);
    void setContinueVisible(boolean visible);
    void setStoryFooter(String text);
}
