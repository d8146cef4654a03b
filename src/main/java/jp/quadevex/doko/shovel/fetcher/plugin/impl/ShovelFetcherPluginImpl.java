/*
 * Pulls new and removed status records since a given time and mirrors them into the "shovel"
 * index. The records come either straight from the DAOs or as XML over HTTP. execute reads
 * fetcher.type from the shovelProperties component and picks executeDB or executeWeb; both paths
 * end in executeIndex, which replaces each status's document by its id. Each path returns a new
 * evaluated time, the latest sent or removed time it saw, or the input time when nothing newer
 * arrived. The DAOs, properties and status entities all come from the container inherited from the
 * base class.
 */
package jp.quadevex.doko.shovel.fetcher.plugin.impl;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jp.quadevex.doko.exception.ApplicationException;
import jp.quadevex.doko.fetcher.plugin.AbstractFetcherPlugin;
import jp.quadevex.doko.shovel.ISearchFieldConsts;
import jp.quadevex.doko.shovel.dao.IShovelStatusDao;
import jp.quadevex.doko.shovel.dao.IShovelUserDao;
import jp.quadevex.doko.shovel.entity.IShovelStatusEntity;
import jp.quadevex.doko.shovel.entity.IShovelUserEntity;
import jp.quadevex.doko.util.DateUtil;
import jp.quadevex.doko.util.FieldTypeUtil;
import jp.quadevex.doko.util.NCRUtil;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.ArrayUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.Term;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Shovel Fetcher plugin for data source = DB or Web.
 */
public class ShovelFetcherPluginImpl extends AbstractFetcherPlugin {
    /**
     * IShovelUserDao
     * 
     * @return IShovelUserDao
     */
    public IShovelUserDao getUserDao() {
        // Looked up from the container on each call rather than held in a field.
        return (IShovelUserDao) container.getComponent(IShovelUserDao.class);
    }

    /**
     * IShovelStatusDao
     * 
     * @return IShovelStatusDao
     */
    public IShovelStatusDao getStatusDao() {
        return (IShovelStatusDao) container.getComponent(IShovelStatusDao.class);
    }

    /**
     * shovel properties.
     * 
     * @return Properties.
     */
    public Properties getShovelProperties() {
        // Supplies the fetcher.type and fetcher.getDatas keys read in this class.
        return (Properties) container.getComponent("shovelProperties");
    }

    /**
     * execute.(DB=Direct) or (Web).
     * 
     * @see jp.quadevex.doko.fetcher.plugin.AbstractFetcherPlugin#execute(long, long)
     */
    @Override
    public long execute(final long evalutedTime, final long retrieveCount) throws Exception {
        long updateEvalutedTime = 0;
        Properties properties = getShovelProperties();
        String type = properties.getProperty("fetcher.type");
        // Only "DB", in any case, selects the database path; a missing or any other fetcher.type
        // falls through to the web path.
        if ((type != null) && (type.equalsIgnoreCase("DB"))) {
            updateEvalutedTime = executeDB(evalutedTime, retrieveCount);
        } else {
            updateEvalutedTime = executeWeb(evalutedTime, retrieveCount);
        }
        return updateEvalutedTime;
    }

    /**
     * execute index.
     * 
     * @param statuses
     *            IShovelStatusEntity[] with data.
     * @throws CorruptIndexException
     *             CorruptIndexException
     * @throws IOException
     *             IOException
     */
    private void executeIndex(final IShovelStatusEntity[] statuses) throws CorruptIndexException, IOException {
        // A null or empty batch touches nothing in the index.
        if ((statuses == null) || (statuses.length <= 0)) {
            return;
        }
        for (IShovelStatusEntity status : statuses) {
            // remove old document, if it has updated.
            Term term = new Term(ISearchFieldConsts.FIELD_ID, FieldTypeUtil.toString(status.getStatusId()));
            // Every status is deleted by id first, so an updated status replaces its old document
            // and a removed one is only deleted; without this step, fetching the same id again
            // would add a second document for it.
            indexerLogic.removeDocument("shovel", term);
            // A removed time of zero or less marks a live status: removedTime 0 re-adds the
            // document, while any positive time leaves it deleted.
            if (status.getRemovedTime() <= 0) {
                // create new document, if it has not removed.
                Document document = new Document();
                // id uses the same FieldTypeUtil string as the removal term above and is stored
                // untokenized, so that term matches it exactly on the next update.
                document.add(new Field(ISearchFieldConsts.FIELD_ID, FieldTypeUtil.toString(status.getStatusId()), Field.Store.YES,
                        Field.Index.UN_TOKENIZED));
                document.add(new Field(ISearchFieldConsts.FIELD_DATA_TYPE, "content", Field.Store.YES, Field.Index.UN_TOKENIZED));
                // body is the only tokenized field and so the only full-text one; source and the
                // profile image are stored but not indexed, so hits return them but they cannot be
                // searched.
                document.add(new Field(ISearchFieldConsts.FIELD_BODY, status.getBody(), Field.Store.YES, Field.Index.TOKENIZED));

                document.add(new Field(ISearchFieldConsts.FIELD_SENT_TIME, FieldTypeUtil.toString(status.getSentTime()), Field.Store.YES,
                        Field.Index.UN_TOKENIZED));

                document.add(new Field(ISearchFieldConsts.FIELD_SOURCE, status.getSource(), Field.Store.YES, Field.Index.NO));
                document.add(new Field(ISearchFieldConsts.FIELD_SENDER_NAME, status.getSenderName(), Field.Store.YES, Field.Index.UN_TOKENIZED));
                document.add(new Field(ISearchFieldConsts.FIELD_SENDER_ACCOUNT, status.getSenderAccount(), Field.Store.YES,
                        Field.Index.UN_TOKENIZED));
                document.add(new Field(ISearchFieldConsts.FIELD_SENDER_PROFILE_IMAGE, status.getSenderProfileImagePath(), Field.Store.YES,
                        Field.Index.NO));
                indexerLogic.addDocument("shovel", document);
            }
        }
    }

    /**
     * xml to shovel status entity.
     * 
     * @param is
     *            InputStream of xml.
     * @return array of IShovelStatusEntity.
     * @throws Exception
     *             Exception
     */
    public IShovelStatusEntity[] toStatusesFromxml(final InputStream is) throws Exception {
        // parse data, without resolving external entities.
        SAXBuilder builder = new SAXBuilder();
        // Both external-entity features are turned off before build, so entity references in the
        // response's DOCTYPE to outside files or URLs are not fetched during parsing.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        org.jdom.Document doc = builder.build(is);
        Element root = doc.getRootElement();
        List<IShovelStatusEntity> statuses = new ArrayList<IShovelStatusEntity>();
        // Each child of the root element is read as one status, whatever its tag name.
        List<Element> statusElememts = root.getChildren();
        for (Element statusElement : statusElememts) {
            // parse status element.
            IShovelStatusEntity status = (IShovelStatusEntity) container.getComponent(IShovelStatusEntity.class);
            // createdAt
            long createdAt = 0;
            String created_at_string = statusElement.getChildText("created_at");
            // created_at is converted with no presence check and becomes the sent time.
            createdAt = DateUtil.toTimestampFromTwitterCompatibleDateTime(created_at_string);
            status.setSentTime(createdAt);
            // removedTime
            long removedAt = 0;
            String removed_at_string = statusElement.getChildText("removed_at");
            // An absent or empty removed_at leaves removedAt at 0, which marks the status live
            // both here and in executeIndex.
            if ((removed_at_string != null) && (removed_at_string.length() > 0)) {
                removedAt = DateUtil.toTimestampFromTwitterCompatibleDateTime(removed_at_string);
            }
            status.setRemovedTime(removedAt);
            // id
            String id = statusElement.getChildText("id");
            // A missing or non-numeric id makes Long.valueOf throw, which ends the whole parse
            // with no statuses returned.
            status.setStatusId(Long.valueOf(id).longValue());
            // SKIP, if this status is removed.
            if (removedAt == 0) {
                // body
                String text = statusElement.getChildText("text");
                // decodeNCR
                text = NCRUtil.decodeNCR(text);
                status.setBody(text);
                // source
                String source = statusElement.getChildText("source");
                status.setSource(source);
                // sender
                Element user = statusElement.getChild("user");
                // senderAccount
                String accountName = user.getChildText("screen_name");
                status.setSenderAccount(accountName);
                // senderName
                String displayName = user.getChildText("name");
                // decodeNCR
                displayName = NCRUtil.decodeNCR(displayName);
                status.setSenderName(displayName);
                // senderUserId
                String userId = user.getChildText("id");
                status.setSenderId(Long.valueOf(userId).longValue());
                // senderProfileImagePath
                String profileImageUrl = user.getChildText("profile_image_url");
                status.setSenderProfileImagePath(profileImageUrl);
            }
            // data.
            statuses.add(status);
        }
        // Removed statuses are still returned, carrying only id, sent time and removed time, so
        // executeIndex can delete their documents.
        return statuses.toArray(new IShovelStatusEntity[statuses.size()]);
    }

    /**
     * execute for web. data source is web.
     * 
     * @param evalutedTime
     *            evaluted time from last execute.
     * @param retrieveCount
     *            max retrieveCount per one request.
     * @return new evaluted time.
     * @throws Exception
     *             Exception.
     */
    public long executeWeb(final long evalutedTime, final long retrieveCount) throws Exception {
        // fetcher.getDatas is the URL that both requests below are sent to.
        Properties properties = getShovelProperties();
        String urlForGetDatas = properties.getProperty("fetcher.getDatas");
        // use GetMethod
        GetMethod getMethod = null;
        GetMethod sessionStart = null;
        IShovelStatusEntity[] statuses = null;
        long updateEvalutedTime = evalutedTime;
        try {
            // sessionStart is a plain request to the same URL with no query string; it is executed
            // before the query request on every attempt.
            sessionStart = new GetMethod(urlForGetDatas);
            // http client setting.
            getMethod = new GetMethod(urlForGetDatas);
            // Redirects are not followed, so a 3xx response is handled as it arrives rather than
            // replaced by the target's response.
            getMethod.setFollowRedirects(false);
            // UTF-8 is set as the default charset for reading and writing content on this request.
            getMethod.getParams().setContentCharset("UTF-8");
            // set query.
            NameValuePair[] queryParams =
                    {
                            new NameValuePair("since", DateUtil.toRFC2822DateTimeFromTimestamp(evalutedTime)),
                            new NameValuePair("count", String.valueOf(retrieveCount)),
                            new NameValuePair("useRemoved", "true")};
            // since is the previous evaluated time in RFC 2822 form, count is the batch limit, and
            // useRemoved=true is sent so the response can include removed statuses, which the
            // parser and executeIndex handle.
            getMethod.setQueryString(queryParams);
            // execute
            HttpClient httpClient = getHttpClient();
            // The two requests are retried together for up to 5 attempts, each failure being
            // logged; the fifth failure is thrown to the caller.
            int tryAgain = 5;
            int i = 0;
            while (true) {
                try {
                    httpClient.executeMethod(sessionStart);
                    httpClient.executeMethod(getMethod);
                    break;
                } catch (Exception e) {
                    log.error("ShovelFetcherPluginImpl::executeWeb, url=" + urlForGetDatas, e);
                    i++;
                    if (i < tryAgain) {
                        continue;
                    } else {
                        throw e;
                    }
                }
            }
            // validate http status.
            int statusCode = getMethod.getStatusCode();
            // Any status of 400 or above stops before parsing; lower codes go on to parse the
            // body.
            if (statusCode >= 400) {
                throw new ApplicationException("");
            }
            // parse response.
            InputStream is = null;
            try {
                if (log.isTraceEnabled()) {
                    log.trace("ShovelFetcherPluginImpl::executeWeb, response Header = "
                            + getMethod.getRequestHeaders().toString());
                    log.trace("ShovelFetcherPluginImpl::executeWeb, response Body = "
                            + getMethod.getResponseBodyAsString());
                }
                is = new BufferedInputStream(getMethod.getResponseBodyAsStream());

                // parse datas.
                statuses = toStatusesFromxml(is);
                // new evalute id
                for (IShovelStatusEntity status : statuses) {
                    // The new evaluated time is the largest sent or removed time in the batch and
                    // never less than the input. For example, input 100 with one status sent at
                    // 150 and another removed at 180 gives 180, and an empty response returns 100.
                    if (updateEvalutedTime < status.getSentTime()) {
                        updateEvalutedTime = status.getSentTime();
                    }
                    if (updateEvalutedTime < status.getRemovedTime()) {
                        updateEvalutedTime = status.getRemovedTime();
                    }
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } finally {
            // release connection.
            sessionStart.releaseConnection();
            getMethod.releaseConnection();
        }
        // execute index.
        executeIndex(statuses);
        // Indexing has run only after the stream is closed and the connection released; any
        // exception in fetching or parsing skips it and leaves the evaluated time unreturned.
        return updateEvalutedTime;
    }

    /**
     * execute for database. data source is database.
     * 
     * @param evalutedTime
     *            evaluted time from last execute.
     * @param retrieveCount
     *            max retrieveCount per one request.
     * @return new evaluted time.
     * @throws Exception
     *             Exception.
     */
    public long executeDB(final long evalutedTime, final long retrieveCount) throws Exception {
        // get status
        IShovelStatusDao dao = getStatusDao();
        // The DAO is given the previous evaluated time and the batch limit.
        IShovelStatusEntity[] statuses = dao.findAllByDoneTime(evalutedTime, retrieveCount);
        // extract sender ids
        Set<Long> set = new HashSet<Long>();
        // Sender ids go into a set so each user is fetched once, however many statuses share that
        // sender.
        for (IShovelStatusEntity status : statuses) {
            set.add(status.getSenderId());
        }
        long updateEvalutedTime = evalutedTime;
        if (statuses.length > 0) {
            // The last status in the array sets the new evaluated time: its removed time if
            // positive, else its sent time. For example, a last status removed at 500 gives 500,
            // one sent at 420 and not removed gives 420, and an empty result keeps the input.
            if (statuses[statuses.length - 1].getRemovedTime() > 0) {
                updateEvalutedTime = statuses[statuses.length - 1].getRemovedTime();
            } else {
                updateEvalutedTime = statuses[statuses.length - 1].getSentTime();
            }
        }
        // convert long[].
        long[] userIds = ArrayUtils.toPrimitive(set.toArray(new Long[set.size()]));
        // get users.
        Map<Long, IShovelUserEntity> userMap = new HashMap<Long, IShovelUserEntity>();
        // With no statuses there are no ids, and the user query is skipped.
        if (userIds.length > 0) {
            IShovelUserEntity[] users = getUserDao().findAll(userIds);
            for (IShovelUserEntity user : users) {
                userMap.put(user.getUserId(), user);
            }
        }
        for (IShovelStatusEntity status : statuses) {
            IShovelUserEntity user = userMap.get(status.getSenderId());
            // A status whose sender has no matching user keeps the name and account it came with.
            if (user != null) {
                status.setSenderName(user.getDisplayName());
                status.setSenderAccount(user.getForeignKey());
            }
        }
        // execute index.
        executeIndex(statuses);
        return updateEvalutedTime;
    }
}
