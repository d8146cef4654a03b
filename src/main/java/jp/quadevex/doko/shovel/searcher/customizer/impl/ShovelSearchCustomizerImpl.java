/*
 * Supplies the shovel search page with its Lucene query, a newest-first sort, a warm-up query,
 * result rendering and template paths. getQuery parses the form's q against the body field, and
 * getSort orders hits by sentTime. doRender slices one page of hits into status entities,
 * highlighting each body into a bodyHighted field before the entity loads it. The request,
 * properties and entity instances come from the singleton S2 container, and doRender hands its
 * results to the view as request attributes.
 */
package jp.quadevex.doko.shovel.searcher.customizer.impl;

import freemarker.template.utility.StringUtil;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.quadevex.doko.form.ISearchForm;
import jp.quadevex.doko.logic.ISearcherLogic;
import jp.quadevex.doko.queryParser.SimpleQueryParser;
import jp.quadevex.doko.searcher.customizer.ISearchCustomizer;
import jp.quadevex.doko.shovel.ISearchFieldConsts;
import jp.quadevex.doko.shovel.entity.IShovelStatusEntity;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.Scorer;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/**
 * Subclass of ISearchCustomizer for Data Source = Shovel.
 */
public class ShovelSearchCustomizerImpl implements ISearchCustomizer {
    /**
     * Commons logging instance.
     */
    static Log log = LogFactory.getLog(ISearchCustomizer.class);

    /**
     * create query.<br />
     * every search keyword is $body.<br />
     * every search index is body.<br />
     * 
     * @see jp.quadevex.doko.searcher.customizer.ISearchCustomizer#getQuery(jp.quadevex.doko.logic.ISearcherLogic, java.lang.Object)
     */
    public Query getQuery(final ISearcherLogic searcher, final Object form) {
        // config for simple query parser.
        String[] words = null;
        // Terms without an explicit field search body, and words stays null when passed to
        // SimpleQueryParser.
        String target = ISearchFieldConsts.FIELD_BODY;
        // query
        ISearchForm searchForm = (ISearchForm) form;
        String query = searchForm.getQ();
        if (query == null) {
            // A missing q gives no query at all rather than an empty one.
            return null;
        }
        Analyzer analyzer = searcher.getAnalyzer();
        // log the query.
        log.info("[ISearchCustomizer::getQuery] original = " + query);
        // set custom query parser.
        SimpleQueryParser queryParser = new SimpleQueryParser(target, analyzer, words);
        Query parsedQuery = null;
        // parse the query.
        try {
            parsedQuery = queryParser.parse(query);
            if (parsedQuery != null) {
                log.info("[ISearchCustomizer::getQuery] parsed = " + parsedQuery.toString());
            }
        } catch (Exception e) {
            // A parse failure is logged and null is returned, the same result as a missing q.
            log.error("[ISearchCustomizer::getQuery] queryParser parse error = " + e.getMessage());
        }
        return parsedQuery;
    }

    /**
     * create sort key.<br />
     * newest first by sentTime.
     * 
     * @see jp.quadevex.doko.searcher.customizer.ISearchCustomizer#getSort(jp.quadevex.doko.logic.ISearcherLogic, java.lang.Object)
     */
    public Sort getSort(final ISearcherLogic searcher, final Object form) {
        boolean reverse = true;
        // sentTime is read as a long for sorting; reverse true puts the largest, most recent time
        // first.
        Sort sort = new Sort(new SortField(ISearchFieldConsts.FIELD_SENT_TIME, SortField.LONG, reverse));
        return sort;
    }

    /**
     * query used for warming up the searcher.
     * 
     * @see jp.quadevex.doko.searcher.customizer.ISearchCustomizer#getWarmupQuery()
     */
    public Query getWarmupQuery() {
        // A fixed single-term query on body that needs no form.
        return new TermQuery(new Term(ISearchFieldConsts.FIELD_BODY, "test"));
    }

    /**
     * doRender.
     * 
     * @see jp.quadevex.doko.searcher.customizer.ISearchCustomizer#doRender(jp.quadevex.doko.logic.ISearcherLogic,
     * org.apache.lucene.search.Query, jp.quadevex.doko.form.ISearchForm, org.apache.lucene.search.Hits)
     */
    public void doRender(final ISearcherLogic searcher, final Query query,
            final ISearchForm form, final Hits hits) throws CorruptIndexException, IOException {
        HttpServletRequest request = getRequest();
        IShovelStatusEntity[] statuses = null;
        int offset = 0;
        int count = 0;
        int totalCount = 0;
        int page = 0;
        if (hits != null) {
            // get documents
            int limit = form.getLimit();
            page = form.getPage();
            // offset is page times limit, so page 2 with limit 20 gives 40. A negative offset, or
            // one past the hit count, resets to the first page.
            offset = form.getPage() * limit;
            if ((offset < 0) || (hits.length() < offset)) {
                page = 0;
                offset = 0;
            }
            // hits total
            totalCount = hits.length();
            // hits count
            count = limit;
            // The last page is cut to what remains: 45 hits at offset 40 with limit 20 give count
            // 5. An offset equal to the hit count passes the check above and gives count 0 and an
            // empty array.
            if (limit > (totalCount - offset)) {
                count = totalCount - offset;
            }
            statuses = new IShovelStatusEntity[count];
            for (int i = 0; i < count; i++) {
                IShovelStatusEntity status = (IShovelStatusEntity) getContainer().getComponent(IShovelStatusEntity.class);
                Document doc = hits.doc(i + offset);
                // Highlighting runs before load so that the added bodyHighted field is in the
                // document the entity loads from.
                doHighlight(searcher, query, doc);
                status.load(doc);
                statuses[i] = status;
            }
        }

        Properties properties = getShovelProperties();
        String targetHost = properties.getProperty("fetcher.getDatas");
        try {
            URL u = new URL(targetHost);
            String path = u.getPath();
            // targetHost keeps the fetcher URL without its path, that is scheme, host and port; a
            // malformed or missing URL becomes an empty string.
            targetHost = targetHost.replace(path, "");
        } catch (Exception e) {
            targetHost = "";
        }

        // set attributes for view.
        if ((statuses != null) && (statuses.length > 0)) {
            // Statuses follow the sentTime sort, so the first one is the newest on this page.
            request.setAttribute("newestStatus", statuses[0]);
        }
        request.setAttribute("targetHost", targetHost);
        request.setAttribute("page", page);
        request.setAttribute("offset", offset);
        request.setAttribute("count", count);
        request.setAttribute("totalCount", totalCount);
        // With no hits, statuses stays null and page, offset and both counts stay 0.
        request.setAttribute("statuses", statuses);

    }

    /**
     * helper method for highlight.
     * 
     * @param searcher
     *            {@link ISearcherLogic}
     * @param query
     *            search query.
     * @param document
     *            input/output param.
     * @throws IOException
     *             IOException
     */
    public void doHighlight(final ISearcherLogic searcher, final Query query,
            final Document document) throws IOException {
        if ((query == null) || (document == null)) {
            return;
        }

        String fromField = ISearchFieldConsts.FIELD_BODY;
        String toField = ISearchFieldConsts.FIELD_BODY_HILIGHTED;
        Field from = document.getField(fromField);
        String data = from.stringValue();
        // The body is HTML-escaped before highlighting, so markup in a status shows as text and
        // only the highlighter's own tags remain as markup.
        data = StringUtil.HTMLEnc(data);

        Scorer scorer = new QueryScorer(query, fromField);
        Highlighter hl = new Highlighter(scorer);
        String fragment = hl.getBestFragment(searcher.getAnalyzer(), fromField, data);
        // A null fragment, or an empty one for a non-empty body, falls back to the whole escaped
        // body, so documents with no match still show their text.
        if ((fragment == null) || ((fragment.length() <= 0) && (data.length() > 0))) {
            fragment = data;
        }
        // The field is built with the escaped body and then given the fragment as its value; it is
        // stored for display but not indexed.
        Field to = new Field(toField, data, Field.Store.YES, Field.Index.NO);
        to.setValue(fragment);
        document.add(to);
    }

    /**
     * shovel Properties.
     * 
     * @return Properties.
     */
    public Properties getShovelProperties() {
        return (Properties) getContainer().getComponent("shovelProperties");
    }

    /**
     * http httpResponse.
     * 
     * @return HttpServletResponse
     */
    public HttpServletResponse getResponse() {
        return (HttpServletResponse) getContainer().getComponent(HttpServletResponse.class);
    }

    /**
     * http httpRequest.
     * 
     * @return HttpServletRequest
     */
    public HttpServletRequest getRequest() {
        return (HttpServletRequest) getContainer().getComponent(HttpServletRequest.class);
    }

    /**
     * container.
     * 
     * @return S2Container.
     */
    public S2Container getContainer() {
        // Every lookup in this class goes through this one process-wide container.
        return SingletonS2ContainerFactory.getContainer();
    }

    /**
     * get searcher index page.
     * 
     * @return index page url.
     */
    public String getSearchIndexPage() {
        return "/shovel/index.ftl";
    }

    /**
     * get searcher search resutl page.
     * 
     * @param searchForm
     *            {@link ISearchForm}
     * @return result page url.
     */
    public String getSearchResultPage(final ISearchForm searchForm) {
        // The result template is chosen by the form's format type id, one .ftl file per format.
        return "/shovel/search/" + searchForm.getFormatType().getId() + ".ftl";
    }
}
