/*
 * Stand-in for the shovel service (an outside server that no registry serves): it holds statuses
 * and serves them as the XML that the web-mode fetcher parses. It starts with the statuses of the
 * file named by the init-param "data" (a path in the web application); a POST of the same XML
 * adds statuses or replaces those of the same id (a removed_at marks one removed). A GET answers
 * with the statuses whose removed_at, or else created_at, is after "since" (RFC 2822), oldest
 * first, at most "count" of them, removed ones only with useRemoved=true.
 */
package stub.shovel;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.quadevex.doko.util.DateUtil;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class ShovelServiceServlet extends HttpServlet {
    static final long serialVersionUID = 1L;
    /** statuses by id */
    final Map<String, Element> statuses = new LinkedHashMap<String, Element>();

    @Override
    public void init() throws ServletException {
        String data = getInitParameter("data");
        if (data != null) {
            try {
                add(getServletContext().getResourceAsStream(data));
            } catch (Exception e) {
                throw new ServletException(e);
            }
        }
    }

    synchronized void add(InputStream in) throws JDOMException, IOException {
        for (Object o : new SAXBuilder().build(in).getRootElement().getChildren()) {
            Element status = (Element) o;
            statuses.put(status.getChildText("id"), status);
        }
    }

    /** the time a status was done: removed, or else created */
    static long doneTime(Element status) throws ParseException {
        String removed = status.getChildText("removed_at");
        return DateUtil.toTimestampFromTwitterCompatibleDateTime(
                (removed != null && removed.length() > 0) ? removed : status.getChildText("created_at"));
    }

    @Override
    protected synchronized void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        final Map<Element, Long> found = new LinkedHashMap<Element, Long>();
        try {
            String since = request.getParameter("since");
            long sinceTime = (since == null) ? Long.MIN_VALUE
                    : new SimpleDateFormat(DateUtil.RFC2822, Locale.US).parse(since).getTime();
            String count = request.getParameter("count");
            boolean useRemoved = "true".equals(request.getParameter("useRemoved"));
            for (Element status : statuses.values()) {
                long time = doneTime(status);
                if (time > sinceTime && (useRemoved || status.getChild("removed_at") == null)) {
                    found.put(status, time);
                }
            }
            List<Element> list = new ArrayList<Element>(found.keySet());
            list.sort(Comparator.comparing(found::get));
            if (count != null && list.size() > Integer.parseInt(count)) {
                list = list.subList(0, Integer.parseInt(count));
            }
            Element root = new Element("statuses");
            for (Element status : list) {
                root.addContent((Element) status.clone());
            }
            response.setContentType("text/xml; charset=UTF-8");
            new XMLOutputter().output(new org.jdom.Document(root), response.getOutputStream());
        } catch (ParseException | NumberFormatException e) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
        }
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        try {
            add(request.getInputStream());
        } catch (JDOMException e) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
        }
    }
}
