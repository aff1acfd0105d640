/*
 * Splits the template into literal text and attribute tokens on every call to toString, toString2
 * or process, then renders the tokens from values stored earlier with setAttribute. toString and
 * toString2 build the same text by joining each token's toString. process instead hands literal
 * text and attribute names to an ICallback in template order, without looking up any value.
 */
package com.syladex.template;

import com.syladex.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Template with attributes written as $name$.
 *
 * Without a context every attribute is replaced by its value. With a context only
 * attributes of the form $context:name$ are replaced; other attributes are written as they are.
 */
public class SimpleTemplate {
    /**
     * string receives literal text, including an escaped '$' and other-namespace attributes
     * written back as $name$; attr receives an attribute name with any namespace prefix removed.
     */
    public interface ICallback {
        void string(String x);
        void attr(String x);
    }
    /**
     * Values are keyed by the bare name, without the context prefix.
     */
    Map<String, String> map = new HashMap<String, String>();
    String template;
    String context;
    String namespace;

    /**
     * Returns the next '$' that has a closing '$' after it; a '$' with no partner is skipped, so
     * it stays in the literal text.
     */
    private int findAttribute(int pos) {
        while (true) {
            int i = template.indexOf('$', pos);
            if (i == -1) {
                return -1;
            }
            if (isValidAttribute(i)) {
                return i;
            }
            pos = i + 1;
        }
    }

    private String getAttributeName(int pos) {
        int j = template.indexOf('$', pos + 1);
        if (j == -1) {
            return null;
        } else {
            return template.substring(pos + 1, j);
        }
    }

    private int getEndOfAttribute(int pos) {
        int j = template.indexOf('$', pos + 1);
        if (j == -1) {
            return -1;
        } else {
            return j + 1;
        }
    }

    private boolean isValidAttribute(int i) {
        if (i == -1) {
            return false;
        } else {
            int j = template.indexOf('$', i + 1);
            return j != -1;
        }
    }

    /**
     * Alternates text and Attribute entries. For example, "a $x$ b $" gives "a ", Attribute x and
     * " b $", since the last '$' has no partner. Text between two adjacent attributes is an empty
     * string.
     */
    private List toList() {
        List list = new ArrayList();
        int pos = 0;
        while (true) {
            int pos2 = findAttribute(pos);
            if (pos2 == -1) {
                break;
            }
            String text = template.substring(pos, pos2);
            list.add(text);
            String name = getAttributeName(pos2);
            if (name != null) {
                Attribute attr = new Attribute(name);
                list.add(attr);
            }
            pos = getEndOfAttribute(pos2);
        }
        String text = template.substring(pos);
        list.add(text);
        return list;
    }

    public SimpleTemplate(String template) {
        this.template = template;
    }

    public SimpleTemplate(String context, String template) {
        this.context = context;
        // Names must start with this prefix, colon included, to be replaced: context page matches
        // $page:title$.
        if(context!=null)
            namespace = context+":";
        this.template = template;
    }

    public void setAttribute(String name, String value) {
        map.put(name, value);
    }

    @Override
    public String toString() {
        List list = toList();
        StringBuilder sb = new StringBuilder();
        for (Object o : list) {
            if (o != null) {
                sb.append(o);
            }
        }
        return sb.toString();
    }

    public String toString2() {
        List list = toList();
        StringBuilder sb = new StringBuilder();
        for (Object o : list) {
            if (o != null) {
                sb.append(o);
            }
        }
        return sb.toString();
    }

    public void process(ICallback callback){
        List list = toList();
        for (Object o : list) {
            if (o != null) {
                if (o instanceof String) {
                    callback.string((String) o);
                } else if (o instanceof Attribute) {
                    Attribute attr = (Attribute) o;
                    attr.process(callback);
                }
            }
        }
    }
    class Attribute {

        String name;

        public Attribute(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Without a context, every name is looked up in the map, even the empty name from $$.
            if(context==null)
                return Tools.string(map.get(name));
            if (name == null) {
                return null;
            } else if (name.equals("")) {
                return "$";
            } else if (name.startsWith(namespace)) {
                    return Tools.string(map.get(name.substring(namespace.length())));
            } else {
                return "$"+name+"$";
            }
        }

        /**
         * Mirrors toString but passes names to the callback instead of looking them up.
         */
        private void process(ICallback callback) {
            if(context==null){
                callback.attr(name);
            }else if (name != null) {
                if (name.equals("")) {
                    callback.string("$");
                } else if (name.startsWith(namespace)) {
                    callback.attr(name.substring(namespace.length()));
                } else {
                    callback.string("$"+name+"$");
                }
            }

        }

    }
}
