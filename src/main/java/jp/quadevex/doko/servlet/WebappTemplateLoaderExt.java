/*
 * Template loader that reads templates found as plain files through InputStreamReaderExt with the
 * requested encoding, and leaves every other source to WebappTemplateLoader.
 */
package jp.quadevex.doko.servlet;

import freemarker.cache.WebappTemplateLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;

import javax.servlet.ServletContext;

import jp.quadevex.doko.io.InputStreamReaderExt;

/**
 * 読み込むテンプレートがファイルの場合は InputStreamReaderExt で読み込む。
 *
 */
public class WebappTemplateLoaderExt extends WebappTemplateLoader {
	public WebappTemplateLoaderExt(ServletContext servletContext) {
		super(servletContext);
	}

	public WebappTemplateLoaderExt(ServletContext servletContext,
			String subdirPath) {
		super(servletContext, subdirPath);
	}
	
    
    @Override
    public Reader getReader(Object templateSource, String encoding)
    throws IOException {
       // Sources that are not a File are opened by the superclass in its usual way.
       if (templateSource instanceof File) {
    		return new InputStreamReaderExt(new FileInputStream((File) templateSource), encoding);
        }
        return super.getReader(templateSource, encoding);
    }

}
