/*
 * Keeps a stack of open lists so that nested lists number and bullet independently: opening a list
 * pushes an entry, closing pops it, and each li start reads the top entry to choose its prefix.
 */
package html;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes the list tags that Html.fromHtml passes on as lines: each li of a ul starts with a
 * bullet, each li of an ol with its number. Other tags are ignored.
 */
public class HtmlTagHandler implements Html.TagHandler {

    /**
     * One entry per open list: -1 for a ul, else the number of the ol's last item.
     */
    private final Deque<Integer> lists = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
            if (opening) {
                // An ol starts at 0, so its first item becomes 1.
                lists.push(tag.equalsIgnoreCase("ul") ? -1 : 0);
            } else if (!lists.isEmpty()) {
                lists.pop();
            }
            endLine(output);
        } else if (tag.equalsIgnoreCase("li")) {
            endLine(output);
            if (opening) {
                // An li with no open list, or inside a ul, gets a bullet; e.g. <ol><li>a<li>b</ol>
                // gives "1. a" then "2. b", and a ul nested between them leaves the ol's count
                // untouched below it.
                if (lists.isEmpty() || lists.peek() < 0) {
                    output.append("\u2022 ");
                } else {
                    int number = lists.pop() + 1;
                    lists.push(number);
                    output.append(number + ". ");
                }
            }
        }
    }

    /**
     * Adds a newline only when the text so far is non-empty and doesn't already end in one, so
     * list tags never create blank lines or a leading empty line.
     */
    private static void endLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }
}
