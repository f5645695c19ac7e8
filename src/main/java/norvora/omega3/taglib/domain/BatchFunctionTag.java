package norvora.omega3.taglib.domain;

import norvora.omega3.request.RequestUtils;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.ScreenContext;
import norvora.omega3.taglib.formwidget.FormTagSupport;
import norvora.util.common.util.xml.XMLEscaper;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

/**
 * A BatchFunctionTag renders one text input for each batch function parameter
 * in its source value.
 */
public class BatchFunctionTag extends FormTagSupport {
	private static final long serialVersionUID = 1L;
    
 //One parameter line: name, value, optional flag, type and description, separated by tabs
    protected static class ParameterItem
    {
        private String description;
        private String name;
        private String optional;
        private String type;
        private String value;       

        /**
         * Splits one line into at most five tab-separated fields. Fields that are not present stay
         * "", so the getters never return null after construction. A sixth field runs past
         * strToken, and that exception is reported as a ClientTagException.
         */
        public ParameterItem(String strAttributes) throws ClientTagException
        {
            String strToken[] = {
            "", "", "", "", ""
            };
            // Tabs are returned as tokens so that two adjacent tabs can be read as an empty field.
            // Without them, "a\t\tb" would put b into value instead of optional.
            StringTokenizer st = new StringTokenizer(strAttributes, "\t", true);
            boolean lastCharWasTab = false;
            int i = 0;
            try
            {
                while(st.hasMoreTokens())
                {
                    String s = st.nextToken();
                    if(!s.equals("\t"))
                    {
                        strToken[i] = s;
                        i++;
                        lastCharWasTab = false;
                        continue;
                    }
                    // Only the second and later tabs of a run advance i, because the first tab is
                    // just the separator. A leading tab therefore gives no empty name: "\tx"
                    // yields name "x".
                    if(lastCharWasTab)
                    {
                        // Two tabs in a row mean an empty attribute
                        lastCharWasTab = true;
                        i++;
                    } else
                    {
                        lastCharWasTab = true;
                    }
                }

                name = strToken[0];
                value = strToken[1];
                optional = strToken[2];
                type = strToken[3];
                description = strToken[4];
            }
            catch(Exception e)
            {
                // Every parsing failure is reported under this one code, including the field
                // overflow.
                throw new ClientTagException(-111013, getClass().getName(), e);
            }
        }

        public String getDescription()
        {
            return description;
        }
        public void setDescription(String description) {
        	this.description = description;
        }

        public String getName()
        {
            return name;
        }
        public String getOptional() {
        	return optional;
        }
        public String getType() {
        	return type;
        }
        public String getValue() {
        	return value;
        }
        public void setName(String name) {
        	this.name  = name;
        }
        public void setOptional(String optional) {
        	this.optional = optional;
        }
        public void setType(String type) {
        	this.type = type;
        }
        public void setValue(String value) {
        	this.value = value;
        }
    }

    @Override
    public String createWidgetName() {
  	 // This prefix becomes the first dot-separated segment of every input name built from the
  	 // parameter lines.
  	 return createWidgetName("__o3bfwp");
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    @Override
    public int doStartTag() throws JspException {
        super.doStartTag();
        checkSource();
        checkTarget();
        String fieldValues = getSourceValue();
        try {
        // The tag has no body to evaluate; all output comes from the source value.
        pageContext.getOut().print(getHTMLString(fieldValues));
           } catch (IOException e) {
          throw new ClientTagException(-111013, getClass().getName(),e);
            }
        return SKIP_BODY;
    }
    /**
     * @see norvora.omega3.taglib.formwidget.FormTagSupport#getAttributes()
     */
    @Override
    public String getAttributes() throws ClientTagException {
    	// this is not used
    	return null;
    }
    private String getHTMLString(String fieldValues)
    throws ClientTagException  {
    	// Without a screen context the internal layout is used.
    	ScreenContext currentScreenContext = ScreenContext.
    			getContextFromRequest(pageContext);
       	boolean isExternalApp = false;
        if (currentScreenContext != null) {
        	// 1048576 is the external application context bit
        	isExternalApp = currentScreenContext.
        		hasContextBits(1048576);
        }
        try {
        if (isExternalApp) {
   					return getExternalHTMLString(fieldValues);
   		} else {
                    return getInternalHTMLString(fieldValues);
        		}
        } catch (NoSuchElementException e) {
            throw new ClientTagException(-111013, getClass().getName(),e);
        }
    }

    /*
     * This method generates the HTML for an internal page.
     * @param fieldValues a list of parameter items, one ParameterItem per line:
     * <name><tab><value><tab><optional flag><tab><parameter type><tab><description>
	 * @throws ClientTagException if something goes wrong.
	 * @return a string containing the HTML required for layout of the parameter
	 * lines.
	 */
   private String getInternalHTMLString(String fieldValues)
   throws ClientTagException {
       // All items are wrapped in one column div, so an empty source value still yields an empty
       // div.
       StringBuffer html = new StringBuffer(1000);
       Iterator<ParameterItem> i = this.iterator(fieldValues);
       String paramNamePrefix = createWidgetName();
       try {
    	   html.append("<div class=\"bx--col\">");
        while(i.hasNext()) {
        	ParameterItem param = i.next();
       		// For the line "COUNT\t10\tY\tINT\tMax rows" the name starts "<prefix>.COUNT.Y.INT."
       		// and ends with the encoded description. Only the description goes through encodeDots
       		// and escapeURL. Name, optional and type are appended as they are, so a dot in them
       		// adds a segment.
       		StringBuffer paramName = new StringBuffer(100);
       		paramName.append(paramNamePrefix).append(".");
       		paramName.append(param.getName()).append(".");
       		paramName.append(param.getOptional()).append(".");
       		paramName.append(param.getType()).append(".");
       		paramName.append(RequestUtils.escapeURL(RequestUtils.encodeDots(param.getDescription())));
       		// This is escaped once and reused for both the label text and the title attribute.
       		String safeName =
       			XMLEscaper.escapeXML(param.getName());
       		html.append("<div class=\"bx--cluster__item bx--cluster__item--input\">");
    		html.append("<div class=\"bx--label\">").
    			append(safeName).
    			append("</div>");
    		html.append("<div class=\"bx--field\">")
    			.append("<input class=\"bx--text-input bx--text-input--sm\" type=\"text\" ").
    			append("value=\"").
    			append(XMLEscaper.escapeXML(param.getValue())).
    			append("\" name=\"").
    			append(XMLEscaper.escapeXML(paramName.toString())).
    			append("\" title=\"").
    			append(safeName).
    			append("\"");
    		// The style attribute is written only when a width style is set.
    		String widthStyle = getWidthStyle();
    		if (widthStyle != null) {
    			html.append(" style=\"").
    				 append(XMLEscaper.escapeXML(widthStyle)).
    				 append("\"");
    		}
    		html.append("/></div>").append("</div>"); 
        }
        html.append("</div>"); 
       } catch (NoSuchElementException e) {
           // Parse failures leave the iterator as NoSuchElementException and are turned back into
           // ClientTagException here. Only the message of the first failure survives.
           throw new ClientTagException(-111013, getClass().getName(),e);
       }
       return html.toString();
   }

   /*
    * This method generates the HTML for an external page.
    * @param fieldValues a list of parameter items, one ParameterItem per line:
    * <name><tab><value><tab><optional flag><tab><parameter type><tab><description>
	 * @throws ClientTagException if something goes wrong.
	 * @return a string containing the HTML required for layout of the parameter
	 * lines.
	 */
  	private String getExternalHTMLString(String fieldValues)
  	throws ClientTagException  {
     	// This layout emits bare table rows with no enclosing table, so the surrounding markup has
     	// to supply it. An empty source value yields "".
     	StringBuffer html = new StringBuffer(1000);
     	Iterator<ParameterItem> i = this.iterator(fieldValues);
    	String paramNamePrefix = createWidgetName();
     	try {
      	while(i.hasNext()) {
        	ParameterItem param = i.next();
     		StringBuffer paramName = new StringBuffer(100);
    		paramName.append(paramNamePrefix).append(".");
    		paramName.append(param.getName()).append(".");
    		paramName.append(param.getOptional()).append(".");
    		paramName.append(param.getType()).append(".");
    		paramName.append(RequestUtils.escapeURL(RequestUtils.encodeDots(param.getDescription()))); 
    		String safeName =
    			XMLEscaper.escapeXML(param.getName()); 	
    		html.append("<tr>");
    		html.append("<td class=\"label\">").
    			append(safeName).
    			append("</td>");
    		html.append("<td class=\"batch\">")
         		.append("<input class=\"text\" type=\"text\" ")
         		.append("value=\"").
         		append(XMLEscaper.escapeXML(param.getValue())).
         		append("\" name=\"").
         		append(XMLEscaper.escapeXML(paramName.toString())).
         		append("\" title=\"").
         		append(safeName).
         		append("\"");
     		String widthStyle = getWidthStyle();
     		if (widthStyle != null) {
     			html.append(" style=\"").
     				 append(XMLEscaper.escapeXML(widthStyle)).
     				 append("\"");
     		}
     		html.append("/></td>").append("</tr>");
        }
     	} catch (NoSuchElementException e) {
     		throw new ClientTagException(-111013, getClass().getName(),e);
     	}
     	return html.toString();
   	 }
     
     /*
      * Returns an iterator that will assist in the iteration over
      * the pseudo-list of ParameterItem objects represented by the
      * specified value.
      */
    	private Iterator<ParameterItem> iterator(final String fieldValues) {
    		// Lines are split on "\n" only. Blank lines are skipped, and a "\r" from CRLF input
    		// stays at the end of that line's last field.
    		return new Iterator<ParameterItem>() {
    			/**
    			 * String tokenizer used to break up the
    			 * string into lines.
    			 */
    			private final StringTokenizer tokens;
    			{
    				/*
    				 * The next entry is on its own line, so split the fieldValue
    				 * parameters into multiple data bits, splitting it on newline.
    				 */
    				tokens = new StringTokenizer(fieldValues, "\n");
    			}
    			public boolean hasNext() {
    				return tokens.hasMoreTokens();
    			}
    			public ParameterItem next() throws NoSuchElementException {
    				if (hasNext()) {
    					try {
    						/*
    						 * Use the line for this item. The parsing
  							 * will be done as part of the construction
  							 * of the ParameterItem object.
  							 */
    						return new ParameterItem(tokens.nextToken());
    					} catch (ClientTagException e) {
    						/*
    						 * Cannot report the actual ClientTagException
    						 * any other way, so just use the message instead.
    						 */
    						throw new NoSuchElementException(e.getMessage());
    					}
    				} else {
    					// This is reached when next is called after the last line.
    					throw new NoSuchElementException(getClass().getName());
    				}
    			}
    			public void remove() {
    				throw new UnsupportedOperationException(getClass().getName());
    			}
    		};
    	}

}
