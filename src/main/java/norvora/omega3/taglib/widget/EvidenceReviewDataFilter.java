/*
 * Replaces chosen answers in questionnaire XML with answers submitted in the current request. The
 * constructor gathers request parameters whose names start with "__o3ewr" into a map keyed by the
 * part after the last dot. startElement then rewrites CHOSEN_ANSWER_ID on each QUESTION element
 * whose QUESTION_ID is a key. For example, a parameter __o3ewr.x.Q7 with value A3 sets
 * CHOSEN_ANSWER_ID to A3 on question Q7.
 */
package norvora.omega3.taglib.widget;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

public class EvidenceReviewDataFilter extends XMLFilterImpl {

  private static final String QUESTION_ELEMENT = "QUESTION";

  private static final String QUESTION_ATTRIBUTE = "QUESTION_ID";

  private static final String ANSWER_ATTRIBUTE = "CHOSEN_ANSWER_ID";

  private final ServletRequest request;

  private final Map<String, String> params = new HashMap<String, String>();

  public EvidenceReviewDataFilter(final ServletRequest request) {
    this.request = request;
    getRelatedParams();
  }

  private void getRelatedParams() {
    @SuppressWarnings("unchecked")
    final Enumeration<String> rqParams = request.getParameterNames();

    while (rqParams.hasMoreElements()) {
      final String currentParam = rqParams.nextElement();
      // A name without a dot is kept whole, since lastIndexOf returns -1 and the substring starts
      // at 0.
      if (currentParam.startsWith("__o3ewr")) {
        params.put(currentParam.substring(currentParam.lastIndexOf(".") + 1),
            request.getParameter(currentParam));
      }
    }
  }

  @Override
  public void startElement(String uri, String localName, String qName,
      Attributes attributes) throws SAXException {
    if (!localName.equals(QUESTION_ELEMENT)) {
      super.startElement(uri, localName, qName, attributes);
      return;
    }

    final AttributesImpl newAtts = new AttributesImpl(attributes);

    final String questionId = newAtts.getValue(QUESTION_ATTRIBUTE);

    final String newAnswerId = params.get(questionId);

    // Questions not named in the request keep their original attributes.
    if (newAnswerId == null) {
      super.startElement(uri, localName, qName, attributes);
      return;
    }

    newAtts.setValue(newAtts.getIndex(ANSWER_ATTRIBUTE), newAnswerId);

    super.startElement(uri, localName, qName, newAtts);
  }
}
