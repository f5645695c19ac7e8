/*
 * Collects a decision matrix from many encoded request items and turns it into a single XML value.
 * merge sends each item, including this one on the first call, through processRequestItem, which
 * reads the item kind from name field 3 and files the data into keyed maps of JDOM elements. When
 * setTextHelperField runs, getMatrixDOM assembles QUESTIONS, CONTRADICTIONS, OUTCOMES and
 * DELETED_ITEMS sections from those maps under a DECISION_MATRIX root. The result is written as
 * raw XML into this item's value, and the superclass then handles the text helper. The document is
 * created once and cached, so sections built on later calls are not attached to it.
 */
package norvora.omega3.request;

import norvora.omega3.texthelper.TextHelper;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Works with an entire decision matrix. This class handles
 * the encoded request items for questions, scores, priorities,
 * and outcomes in the matrix.
 */
public class DecisionMatrixRequestItem
  extends SimpleMappableRequestItem
  implements norvora.omega3.request.Mergeable {

  /**
   * Each item kind name is compared, ignoring case, against name field 3 of an encoded item in
   * processRequestItem.
   */
  public static final String PARAM_MATRIX_ID       = "matrix-id";
  public static final String PARAM_VALUE           = "value";
  public static final String PARAM_MIN             = "min";
  public static final String PARAM_MAX             = "max";

  public static final String PARAM_PRIORITY        = "priority";

  public static final String PARAM_CONTRADICTION_CELL = "contrCell";

  public static final String PARAM_OUT = "outCell";

  public static final String PARAM_DELETED_OUTCOME = "deletedoutcome";

  public static final String PARAM_DELETED_QUESTION = "deletedquestion";

  public static final String PARAM_QUESTION_ORDER = "questionOrder";

  public static final String PARAM_OUTCOME_ORDER = "outcomeOrder";

  public static final String PARAM_STARTING_QUESTIONS = "startingQuestions";

  public static final String PARAM_STARTING_OUTCOMES = "startingOutcomes";

  public static final String PARAM_CONTRADICTION_COL_ID = "contrcombid";

  public static final String PARAM_CONTRADICTION_MSG = "contrmsg";

  public static final String PARAM_OUTCOME_COL_ID = "outcombid";
  /**
   * The plural deleted kinds carry a pipe-separated list of IDs in their value, while the singular
   * kinds carry one ID.
   */
  public static final String PARAM_DELETED_OUTCOMES = "deletedOutcomes";
  public static final String PARAM_DELETED_QUESTIONS = "deletedQuestions";
  
  public static final String PARAM_SCORE = "score";

  /**
   * These are positions of name fields inside an encoded item. What a position means depends on
   * the item kind, which is why several constants share index 4 or index 7.
   */
  private static final int    IDX_SORT_ID               = 3;
  private static final int    IDX_COMB_ID               = 4;
  private static final int    IDX_COL_ID                = 4;
  private static final int    IDX_ADDITIONAL_COL_ID     = 7;
  private static final int    IDX_QUESTION_ID           = 6;
  private static final int    IDX_ANSWER_ID             = 7;
  private static final int    IDX_LOCALE                = 5;
  private static final int    IDX_OUTCOME_ID            = 4;
  private static final int    IDX_OUT_COMB_ID           = 5;

  /**
   * The key is the question ID, a dot, and the answer ID, for example "Q1.A2". The value is the
   * ANSWER element that gathers one attribute per value, min, max, priority or score item.
   */
  private final Map<String, Element>            questions            = new HashMap<String, Element>();

  /**
   * The key joins combination, question and answer with dots. Only the first item for a given key
   * is stored.
   */
  private final Map<String, Element>            contradictions       = new HashMap<String, Element>();

  /**
   * The key is "col" plus the column field. The value becomes the COMBINATION_ID of the matching
   * contradiction combination.
   */
  private final Map<String, String>             contrCombIds         = new HashMap<String, String>();

  /**
   * Maps each locale to an inner map from "col" plus the combination field to its MESSAGE element.
   * localeSet always holds the same locales as this map's keys.
   */
  private final Map<String, Map<String, Element>> contrCombMsgs        = new HashMap<String, Map<String, Element>>();

  /**
   * Maps each outcome ID to an inner map from "col" plus the column field to a combination ID.
   * addOutcomeCombinationIDs reads it.
   */
  private final Map<String, Map<String, String>> outCombIds           = new HashMap<String, Map<String, String>>();

  private final Set<String>                      localeSet             = new HashSet<String>();

  /**
   * The key is the outcome ID and the column field joined by a dot, for example "O1.2". The value
   * is the COMBINATION element holding that column's selections.
   */
  private final Map<String, Element>            outcomes             = new HashMap<String, Element>();

  /**
   * Entries are keyed by the deleted ID, so a repeated ID keeps one entry, and its type comes from
   * the last item for that ID.
   */
  private final Map<String, Element>            deletedItems         = new HashMap<String, Element>();

  /**
   * This is a pipe-terminated list of the IDs that existed at the start. A question counts as new
   * when "ID|" does not occur anywhere in it.
   */
  private String              startingQuestions;

  private String              startingOutcomes;

  /**
   * Created on the first getMatrixDOM call and returned as is on every later call.
   */
  private Document            matrixDocument;

  /**
   * Set once this item's own fields have been processed, so that merge does not process them a
   * second time.
   */
  private boolean             initialized;

  private String              matrixId;

  private String[]            questionOrder;

  private String[]            outcomeOrder;

  /**
   * These flags drive the PRIORITY_COLUMN and SCORING_COLUMN attributes on the root element.
   */
  private boolean             prioritiesExist;

  private boolean             scoresExist;

  /**
   * These are fixed bounds reported for this kind of item; the highest name field index read below
   * is 7.
   */
  public int getMinimumSize() {
    return 4;
  }

  public int getMaximumSize() {
    return 8;
  }

  /**
   * This item is itself one of the parts being merged. Merging B and then C into A processes A, B
   * and C in that order, and each later merge processes only the new item.
   */
  public void merge(RequestItem item)
    throws RequestException {

    if(!initialized) {
      processRequestItem(this);
      initialized = true;
    }

    processRequestItem(item);
  }

  public void processRequestItem(RequestItem item)
    throws RequestException {
    // An item that is not an EncodedRequestItem fails here with ClassCastException.
    EncodedRequestItem enc = (EncodedRequestItem)item;

    String sort = enc.getNameField(IDX_SORT_ID);

    // Single-valued kinds, such as matrix ID, the two orders and the two starting lists, are
    // overwritten by a later item of the same kind. A kind matching no branch is ignored.
    if(sort.equalsIgnoreCase(PARAM_MATRIX_ID))
      matrixId = enc.getValue();
    else if(sort.equalsIgnoreCase(PARAM_VALUE)
      || sort.equalsIgnoreCase(PARAM_MIN)
      || sort.equalsIgnoreCase(PARAM_MAX))
      addAnswerElement(enc);
    else if(sort.equalsIgnoreCase(PARAM_PRIORITY)) {
      // Priority and score items are stored exactly like answer values; the only difference is
      // that they also switch on their column flag.
      prioritiesExist = true;
      addAnswerElement(enc);
    } else if(sort.equalsIgnoreCase(PARAM_SCORE)) {
      scoresExist = true;
      addAnswerElement(enc);
    } else if(sort.equalsIgnoreCase(PARAM_CONTRADICTION_CELL))
      addContradictionElement(enc);

    else if(sort.equalsIgnoreCase(PARAM_OUT))
      addOutcomeElement(enc);
    else if(sort.equalsIgnoreCase(PARAM_DELETED_OUTCOME))
      addDeletedItemElement(enc, "outcome");
    else if(sort.equalsIgnoreCase(PARAM_DELETED_QUESTION))
      addDeletedItemElement(enc, "question");
    else if(sort.equalsIgnoreCase(PARAM_QUESTION_ORDER))
      questionOrder = (enc.getValue().split("\\|"));
    else if(sort.equalsIgnoreCase(PARAM_OUTCOME_ORDER))
      outcomeOrder = (enc.getValue().split("\\|"));
    else if(sort.equalsIgnoreCase(PARAM_STARTING_QUESTIONS))
      startingQuestions = enc.getValue();

    else if(sort.equalsIgnoreCase(PARAM_STARTING_OUTCOMES))
      startingOutcomes = enc.getValue();

    else if(sort.equalsIgnoreCase(PARAM_CONTRADICTION_COL_ID))
      contrCombIds.put("col" + enc.getNameField(IDX_COL_ID), enc.getValue());

    else if(sort.equalsIgnoreCase(PARAM_CONTRADICTION_MSG))
      addMessageElement(enc);

    else if(sort.equalsIgnoreCase(PARAM_OUTCOME_COL_ID))
      addOutcomeCombinationId(enc);

    else if(sort.equalsIgnoreCase(PARAM_DELETED_OUTCOMES)) {
      // StringTokenizer skips empty tokens, so a value of "O1||O2|" records only O1 and O2.
      StringTokenizer strTok = new StringTokenizer(enc.getValue(), "|");

      while(strTok.hasMoreTokens())
        addDeletedItemElement(strTok.nextToken(), "outcome");
    } else if(sort.equalsIgnoreCase(PARAM_DELETED_QUESTIONS)) {
      StringTokenizer strTok = new StringTokenizer(enc.getValue(), "|");

      while(strTok.hasMoreTokens())
        addDeletedItemElement(strTok.nextToken(), "question");
    }
  }

  private void addAnswerElement(EncodedRequestItem enc) {
    // Example: a "min" item with fields 6 and 7 "Q1" and "A2" and value "3" gives key "Q1.A2" and
    // sets MIN="3" on an ANSWER element with ANSWER_ID="A2". A later "max" item for Q1.A2 adds MAX
    // to the same element, and a repeated kind overwrites its earlier attribute.
    String sortId = enc.getNameField(IDX_SORT_ID).toUpperCase();
    String questionKey = enc.getNameField(IDX_QUESTION_ID) + "."
      + enc.getNameField(IDX_ANSWER_ID);
    Element newQuestion;

    if(questions.get(questionKey) != null)
      newQuestion = questions.get(questionKey).setAttribute(sortId, enc.getValue());
    else
      newQuestion = new Element("ANSWER").setAttribute("ANSWER_ID",
        enc.getNameField(IDX_ANSWER_ID)).setAttribute(sortId, enc.getValue());

    questions.put(questionKey, newQuestion);
  }

  private void addContradictionElement(EncodedRequestItem enc) {

    // The item value is not used here; a contradiction cell only records which answer belongs to
    // which combination.
    String key = enc.getNameField(IDX_COMB_ID) + "."
      + enc.getNameField(IDX_QUESTION_ID) + "." + enc.getNameField(IDX_ANSWER_ID);

    if(contradictions.get(key) == null) {
      Element newContradiction = new Element("SELECTION").setAttribute("QUESTION_ID",
        enc.getNameField(IDX_QUESTION_ID)).setAttribute("ANSWER_ID",
          enc.getNameField(IDX_ANSWER_ID));

      contradictions.put(key, newContradiction);
    }
  }

  private void addMessageElement(EncodedRequestItem enc) {
    // Empty messages are dropped, so an earlier message for the same locale and combination stays
    // in place rather than being cleared.
    if(enc.getValue().equals(""))
      return;

    String locale = enc.getNameField(IDX_LOCALE);

    // The first message in a locale creates that locale's inner map and records the locale. Later
    // messages for the same locale and combination replace the earlier element.
    if(!localeSet.contains(locale)) {
      Map<String, Element> combinationMessages = new HashMap<String, Element>();
      localeSet.add(locale);
      combinationMessages.put("col" + enc.getNameField(IDX_COMB_ID),
        createMessageElement(locale, enc.getValue()));
      contrCombMsgs.put(locale, combinationMessages);
    } else
      contrCombMsgs.get(locale).put("col" + enc.getNameField(IDX_COMB_ID),
        createMessageElement(locale, enc.getValue()));

  }

  private void addOutcomeCombinationId(EncodedRequestItem enc) {
    // Empty IDs are ignored. Any other ID is stored per outcome under "col" plus field 5,
    // replacing an earlier ID for that column.
    if(enc.getValue().equals(""))
      return;

    String outcomeID = enc.getNameField(IDX_OUTCOME_ID);

    if(outCombIds.get(outcomeID) == null) {
      Map<String, String> combinationIDs = new HashMap<String, String>();
      combinationIDs.put("col" + enc.getNameField(IDX_OUT_COMB_ID),
        enc.getValue());
      outCombIds.put(outcomeID, combinationIDs);
    } else
      outCombIds.get(outcomeID).put("col" + enc.getNameField(IDX_OUT_COMB_ID),
        enc.getValue());
  }

  private Element createMessageElement(String locale, String message) {
    return new Element("MESSAGE").setAttribute("LOCALE", locale).setAttribute(
      "TEXT", message);
  }

  private void addOutcomeElement(EncodedRequestItem enc) {
    // The key begins with field 4, the outcome ID, and ends with field 7, the column. For fields 4
    // to 7 holding "O1", "Q1", "A1", "2", the key is "O1.2" and the selection Q1/A1 is appended to
    // that column's COMBINATION, so repeated cells accumulate.
    Element newSelection = new Element("SELECTION").setAttribute("QUESTION_ID",
      enc.getNameField(IDX_OUTCOME_ID + 1)).setAttribute("ANSWER_ID",
        enc.getNameField(IDX_OUTCOME_ID + 2));
    String combinationKey = enc.getNameField(IDX_COMB_ID) + "."
      + enc.getNameField(IDX_OUTCOME_ID + 3);

    Element newCombination;

    if(outcomes.get(combinationKey) != null)
      newCombination = outcomes.get(combinationKey);
    else
      newCombination = new Element("COMBINATION");

    outcomes.put(combinationKey, newCombination.addContent(newSelection));
  }

  private void addDeletedItemElement(EncodedRequestItem enc, String item) {
    Element deletedItem;

    // Any type other than "question", compared ignoring case, produces an OUTCOME element.
    if(item.equalsIgnoreCase("question"))
      deletedItem = new Element("QUESTION").setAttribute("QUESTION_ID",
        enc.getValue());
    else
      deletedItem = new Element("OUTCOME").setAttribute("OUTCOME_ID",
        enc.getValue());

    deletedItems.put(enc.getValue(), deletedItem);
  }

  /**
   * This overload does the same job but takes the ID directly; it is used for IDs split from a
   * pipe-separated list.
   */
  private void addDeletedItemElement(String value, String item) {          
    Element deletedItem;

    if(item.equalsIgnoreCase("question"))
      deletedItem = new Element("QUESTION").setAttribute("QUESTION_ID",
        value);
    else
      deletedItem = new Element("OUTCOME").setAttribute("OUTCOME_ID",
        value);

    deletedItems.put(value, deletedItem);
  }

  private Element getQuestionsDOM() {
    String currentKey = null;
    String previousQuestionName = "";
    String currentQuestionName = null;
    Element currentQuestion = null;
    Element questionsDOM = null;
    Map<String, Element> questionElements = new HashMap<String, Element>();

    if(!questions.isEmpty()) {

      if(startingQuestions == null)
        startingQuestions = "";

      questionsDOM = new Element("QUESTIONS");

      // All keys that start with the same name and dot sort into one contiguous block, which makes
      // the single pass with previousQuestionName possible. Within a question, answers follow
      // string order, so "A10" comes before "A2".
      Object[] keys = questions.keySet().toArray();
      Arrays.sort(keys);

      for(int i = 0; i < keys.length; i++) {
        currentKey = (String)keys[i];
        currentQuestionName = currentKey.substring(0,
          currentKey.indexOf("."));

        // don't pass the sample question on
        if(!currentQuestionName.equals("SampleQuestion")) {

          // First check if we are at a new question
          if(!currentQuestionName.equalsIgnoreCase(previousQuestionName)) {

            // if we are at a new question add the old one to the map
            if(currentQuestion != null)
              questionElements.put(previousQuestionName, currentQuestion);

            // create the new question with the question name
            previousQuestionName = currentQuestionName;
            // IS_NEW is "true" unless startingQuestions contains the name followed by "|". For
            // example, with "Q1|Q2|", question Q3 is new and Q2 is not.
            currentQuestion = new Element("QUESTION").setAttribute(
              "QUESTION_ID", currentQuestionName);

            // add the optional question attribute stating if the question was
            // added during this session
            if(startingQuestions.indexOf(currentQuestionName + '|') < 0)
              currentQuestion.setAttribute("IS_NEW", "true");
            else
              currentQuestion.setAttribute("IS_NEW", "false");
          }

          // add the next answer to the current question
          currentQuestion.addContent(questions.get(currentKey));
        }
      } // end for

      // add the last question to the map
      questionElements.put(previousQuestionName, currentQuestion);
      
    } // end if !questions.isEmpty()
    
    // Only questions named in questionOrder are attached, in that order, and names with no answers
    // are skipped. Grouped questions missing from the order are left out. With no order, the
    // method returns an empty QUESTIONS element, or null when no answers were received.
    if (questionOrder != null) {
      
      // add the questions to the root element in the order they were defined
      // in the question order array
      for (int i=0; i<questionOrder.length; i++) {
        
        // skip questions that cannot be found in the list of questions
        if (questionElements.get(questionOrder[i]) != null) {
          questionsDOM.addContent(questionElements.get(questionOrder[i]));
        }
      } // end of for       
    } // end of if
    
    return questionsDOM;
  }

  private Element getContradictionsDOM() {

    Element contraDOM = null;
    Element currentContr = null;
    String currentKey = null;
    String currentName = null;
    Element message = null;
    String previousName = "";
    String combinationId = "";

    if(!contradictions.isEmpty()) {

      contraDOM = new Element("CONTRADICTIONS");

      Object[] keys = contradictions.keySet().toArray();

      // put the contradictions in order
      Arrays.sort(keys);

      // Sorted keys keep all cells of a combination together, because they share the combination
      // field and dot as a prefix. Combinations come out in string order of that field.
      for(int i = 0; i < keys.length; i++) {
        currentKey = (String)keys[i];

        // get the combination name
        currentName = "col"
          + currentKey.substring(0, currentKey.indexOf("."));

        // check if the combination name has changed, and if so start a
        // new combination element
        if(!currentName.equalsIgnoreCase(previousName)) {
          previousName = currentName;

          // add the previous combination element to root if this is not
          // the first element.
          if(currentContr != null)
            contraDOM.addContent(currentContr);

          // create the new combination element
          currentContr = new Element("COMBINATION");

          // add any non-empty messages, using the locale, to the combination
          Iterator<String> iter = localeSet.iterator();

          while(iter.hasNext()) {
            // localeSet and contrCombMsgs gain locales together, so the inner map always exists. A
            // message is attached only while it has no parent, because JDOM refuses to add an
            // element that already belongs to another tree.
            message = contrCombMsgs.get(iter.next()).get(currentName);
            if(message != null && message.getParent() == null) 
              currentContr.addContent(message);
          }

          // add the combination id unless it has not been set; if not set
          // set it to an empty string.
          combinationId = contrCombIds.get(currentName);
          // A combination with no recorded ID gets an empty COMBINATION_ID rather than no
          // attribute.
          if(combinationId == null)
            combinationId = "";

          currentContr.setAttribute("COMBINATION_ID", combinationId);
        }

        // add the next contradiction selection to the combination
        currentContr.addContent(contradictions.get(currentKey));
      } // end for

      // add the last combination to the DOM
      contraDOM.addContent(currentContr);

    } // end if !contradictions.isEmpty()

    // Null is returned when no contradiction cells were received, and getMatrixDOM then leaves
    // this section out.
    return contraDOM;
  }

  private Element getOutcomesDOM() {

    Element outcomeDOM = null;
    Element currentOut = null;
    String currentKey = null;
    String currentName = null;
    String previousName = "";
    Map<String, Element> outcomeElements = new HashMap<String, Element>();

    if(!outcomes.isEmpty()) {

      if(startingOutcomes == null)
        startingOutcomes = "";

      outcomeDOM = new Element("OUTCOMES");

      // set the combination ids on the outcome combinations
      addOutcomeCombinationIDs();

      // Every COMBINATION has received its COMBINATION_ID before this point. Sorting then groups
      // all columns of each outcome into one block, in string order of the column field.
      Object[] keys = outcomes.keySet().toArray();

      // put the outcomes in order
      Arrays.sort(keys);

      for(int i = 0; i < keys.length; i++) {
        currentKey = (String)keys[i];

        // Get the outcome name from the key
        currentName = currentKey.substring(0, currentKey.indexOf("."));

        // check if the outcome name has changed, and if so start a
        // new outcome element
        if(!currentName.equalsIgnoreCase(previousName)) {

          // add the last outcome to list when starting a new outcome
          if(currentOut != null) 
            outcomeElements.put(previousName, currentOut);

          // New outcomes follow the same IS_NEW rule as questions, tested against
          // startingOutcomes.
          previousName = currentName;

          // create the new outcome with the new outcome name
          currentOut = new Element("OUTCOME").setAttribute("OUTCOME_ID",
            currentName).addContent(outcomes.get(currentKey));

          // set new attribute helper to new if this is a new outcome
          if(startingOutcomes.indexOf(currentName + '|') == -1)
            currentOut.setAttribute("IS_NEW", "true");
          else
            currentOut.setAttribute("IS_NEW", "false");
        } else
          currentOut.addContent(outcomes.get(currentKey));

      } // end for

      // add the last outcome to the List
      outcomeElements.put(currentKey.substring(0, currentKey.indexOf(".")),currentOut);
    } // end if outcomes not empty

    // add the outcomes to the root element in the order imposed by the
    // outcome order array.
    if(outcomeOrder != null) {
      // As with questions, only outcomes named in outcomeOrder are attached, in that order.
      // Outcomes missing from the order are omitted.
      for(int i = 0; i < outcomeOrder.length; i++) {
        // skip outcomes that cannot be found in the list of outcomes
        if (outcomeElements.get(outcomeOrder[i]) != null) {
          outcomeDOM.addContent(outcomeElements.get(outcomeOrder[i]));
        }
      } // end of for
    } // end of if!=null

    return outcomeDOM;
  }

  /**
   * For key "O1.2", this looks up the "col2" entry in the map for "O1". If the outcome has no map,
   * dereferencing null throws NullPointerException, which is caught here. That case and a missing
   * column both give an empty COMBINATION_ID.
   */
  private void addOutcomeCombinationIDs() {

    String outcomeId = "";
    String columnId = "";
    String key = "";
    String combinationId = "";
    Object[] outcomeKeys = outcomes.keySet().toArray();

    for(int i = 0; i < outcomeKeys.length; i++) {
      key = (String)outcomeKeys[i];
      Element element = outcomes.get(key);

      outcomeId = key.substring(0, key.indexOf("."));

      columnId = key.substring(key.indexOf(".") + 1, key.length());
      try {
        combinationId = (outCombIds.get(outcomeId)).get("col" + columnId);
        if(combinationId == null)
          combinationId = "";

      } catch(NullPointerException e) {
        combinationId = "";
      }

      element.setAttribute("COMBINATION_ID", combinationId);
      outcomes.put(key, element);
    }
  }

  private Element getDeletedItemsDOM() {

    Element delItemsDOM = null;

    if(!deletedItems.isEmpty()) {
      delItemsDOM = new Element("DELETED_ITEMS");

      Iterator<String> keys = deletedItems.keySet().iterator();

      // Iteration follows HashMap order, so the order of deleted entries in the output is
      // unspecified.
      while(keys.hasNext())
        delItemsDOM.addContent(deletedItems.get(keys.next()));
    }

    return delItemsDOM;
  }

  private Document getMatrixDOM()
    throws RequestException {

    // Get the DOM elements and add settings depending on what
    // exists in the request items
    Element qDOM = getQuestionsDOM();
    // All four sections are rebuilt on every call, which runs addOutcomeCombinationIDs again, but
    // they are attached only when the document is first created.
    Element contraDOM = getContradictionsDOM();
    Element outDOM = getOutcomesDOM();
    Element delItemsDOM = getDeletedItemsDOM();

    if(matrixDocument == null) {

      Element root = new Element("DECISION_MATRIX");
      matrixDocument = new Document(root);

      // Each column attribute is always written, as "Yes" or "No", so readers never see it
      // missing.
      if(!contradictions.isEmpty()) 
        matrixDocument.getRootElement().setAttribute("CONTRADICTION_COLUMN", "Yes");
      else 
        matrixDocument.getRootElement().setAttribute("CONTRADICTION_COLUMN", "No");

      if(prioritiesExist) 
        matrixDocument.getRootElement().setAttribute("PRIORITY_COLUMN", "Yes");
      else 
        matrixDocument.getRootElement().setAttribute("PRIORITY_COLUMN", "No");

      if(scoresExist) 
        matrixDocument.getRootElement().setAttribute("SCORING_COLUMN", "Yes");
      else 
        matrixDocument.getRootElement().setAttribute("SCORING_COLUMN", "No");

      matrixDocument.getRootElement().setAttribute("ID", matrixId);

      // Sections are appended in a fixed order: questions, contradictions, outcomes, deleted
      // items. A null section is skipped.
      if(qDOM != null)
        matrixDocument.getRootElement().addContent(qDOM);

      if(contraDOM != null) 
        matrixDocument.getRootElement().addContent(contraDOM);
      

      if(outDOM != null) 
        matrixDocument.getRootElement().addContent(outDOM);
      

      if(delItemsDOM != null) 
        matrixDocument.getRootElement().addContent(delItemsDOM);
      
    } // end matrix doc not exists

    return matrixDocument;
  }

  public void setTextHelperField(TextHelper th)
    throws RequestException {

    StringWriter xmlWriter = new StringWriter();
    // Raw format writes the XML without added indentation or line breaks.
    XMLOutputter jdomOutputter = new XMLOutputter(Format.getRawFormat());

    try {
      jdomOutputter.output(getMatrixDOM(), xmlWriter);
    } catch(IOException e) {

    }

    // The XML string becomes this item's value before the superclass call, so that call runs with
    // the serialized matrix already in place.
    setValue(xmlWriter.toString());
    super.setTextHelperField(th);
  }

}
