/*
 * Serves FreeMarker templates, adds per-request attributes, and can also render a template into a
 * string. At init, the template loader is replaced so that file templates are read through
 * WebappTemplateLoaderExt. createConfiguration and createObjectWrapper keep their results in
 * fields, and the wrapper step also publishes this servlet in the container's application scope
 * map. Before each render, preTemplateProcess sets the response encoding and content type and
 * stores debug, webroot, app_path, base_url and version as request attributes. processNow repeats
 * these steps but writes into a StringWriter, so it depends on the stored configuration and
 * wrapper.
 */
package jp.quadevex.doko.servlet;

import freemarker.ext.servlet.FreemarkerServlet;
import freemarker.template.Configuration;
import freemarker.template.ObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.quadevex.doko.ICommonConst;

import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/**
 * FreeMarker のテンプレート用サーブレット
 * 
 * ObjectWrapper の作成時に、自身をアプリケーションスコープに登録する。
 */
public class FreemarkerServletWrapper extends FreemarkerServlet
{
	static final long serialVersionUID = -1L;

	/**
	 * Set by createConfiguration and read by processNow to load templates; it is null until that
	 * override has run.
	 */
	Configuration config_;
	ObjectWrapper wrapper_;

	/**
	 * 初期化メソッド
	 */
	@Override
	public void init() throws ServletException
	{
		super.init();
		Configuration config = getConfiguration();
		// Runs after super.init, so it changes the configuration the superclass built; the new
		// loader is rooted at the servlet's template path.
		config.setTemplateLoader(new WebappTemplateLoaderExt(getServletContext(),getTemplatePath()));
	}

	/**
	 * 前処理メソッド
	 * 
	 * @param request
	 * @param response
	 * @param template
	 * @param data
	 * @return
	 */
	@Override
	protected boolean preTemplateProcess(HttpServletRequest request,
			HttpServletResponse response, Template template, TemplateModel data)
			throws ServletException, IOException
	{

		// mimeType, encodingをリクエスト属性に設定している場合の処理。
		String encoding = (String) request.getAttribute(ICommonConst.OUTPUT_ENCODING);
		if (encoding == null)
		{
			// If no encoding request attribute is set, UTF-8 is used, and the content type below
			// uses the same value.
			encoding = "UTF-8";
		}
		response.setCharacterEncoding(encoding);

		String mimeType = (String) request.getAttribute(ICommonConst.OUTPUT_MIMETYPE);
		if (mimeType != null)
		{
			// For example, mimeType text/xml with the default encoding gives
			// text/xml;charset=UTF-8; when mimeType is absent, this method sets no content type.
			response.setContentType(mimeType + ';' + "charset=" + encoding);
		}

		// デバッグモードの設定(Webrootの対応)
		S2Container container = SingletonS2ContainerFactory.getContainer();
		Properties props =  (Properties) container.getComponent(ICommonConst.COMMON_PROPERTIES);
		boolean debug =  Boolean.parseBoolean(props.getProperty("debug", "false"));
		String webRoot = props.getProperty(ICommonConst.KEY_WEBROOT, "");
		String appPath  = request.getContextPath();

		StringBuffer url = request.getRequestURL();
		String baseUrl = "";
		try {
			URI uri = new URI(url.toString());
			// Keeps only scheme, host and port, since the path, query and user info are passed as
			// null; on a syntax error base_url stays empty.
			uri = new URI(uri.getScheme() , null, uri.getHost(), uri.getPort(), null, null, null);
			baseUrl = uri.toString();
		} catch (URISyntaxException e) {
		}

		request.setAttribute("debug", debug);
		request.setAttribute("webroot", webRoot);
		request.setAttribute("app_path", appPath);
		request.setAttribute("base_url", baseUrl);

		//　バージョンの設定
		String version =  (String) container.getComponent("version");
		// In debug mode, or when the container has no version component, the current time in
		// milliseconds is used, so the value differs on each request.
		if(debug  || version == null){
			long time = Calendar.getInstance().getTimeInMillis();
			version = String.valueOf(time);
		}
		request.setAttribute("version", version);
		
		return super.preTemplateProcess(request, response, template, data);

	}

	/**
	 * 設定を作成し、保持する。
	 */
	@Override
	protected Configuration createConfiguration() {
		config_ = super.createConfiguration();
		return config_;
	}

	/**
	 * ObjectWrapper を作成し、保持する。
	 */
	@Override
	protected ObjectWrapper createObjectWrapper() {
		wrapper_ = super.createObjectWrapper();

		// S2コンテナの値
		S2Container container = SingletonS2ContainerFactory.getContainer();
		Map applicationScope = (Map)container.getComponent("applicationScope");
		// Puts this servlet into the application scope map under freemarkerServlet, so other code
		// can reach processNow.
		applicationScope.put("freemarkerServlet", this);
		return wrapper_;
	}

	/**
	 * FreeMarker を実行し、その結果をStringBufferとして取得する。
	 * 
	 * @param path
	 * @param request
	 * @param response
	 * @return
	 */
	public StringBuffer processNow(String path, HttpServletRequest request, HttpServletResponse response)
			throws IOException, TemplateException, ServletException {
		ServletContext servletContext = getServletContext();
		StringWriter writer= new StringWriter();

		Template template = config_.getTemplate(path);
		TemplateModel model = createModel(wrapper_, servletContext, request, response);

		// Honor the content type.
		if (preTemplateProcess(request, response, template, model)) {
			try {
				// Process the template
				template.process(model, writer);
			} finally {
				postTemplateProcess(request, response, template, model);
			}
		}

        // An IOException, TemplateException or ServletException goes to the caller, so only a
        // completed rendering is returned.
        return writer.getBuffer();
	}
}
