/*
 * Runs a fetcher task obtained from the container over and over on an injected scheduled executor.
 * start schedules it once, with no initial delay and the configured interval in seconds between
 * runs; stop shuts the executor down, waits up to the configured timeout, interrupts whatever is
 * still running, and drops the executor reference.
 */
package jp.quadevex.doko.logic.impl;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.quadevex.doko.fetcher.thread.IFetcherThread;
import jp.quadevex.doko.logic.IFetcherLogic;
import jp.quadevex.doko.logic.ISearchPropertiesLogic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.seasar.framework.container.S2Container;

public class FetcherLogicImpl implements IFetcherLogic{

	static Log log = LogFactory.getLog(IFetcherLogic.class);

	S2Container container;

	boolean initialized = false;

	ISearchPropertiesLogic properties;

	/**
	 * Injected; destroy sets it to null, so start after stop needs a new executor set first.
	 */
	ScheduledExecutorService scheduledExecutor = null;

	public void setContainer(S2Container container) {
		this.container = container;
	}

	public void setSearchProperties(ISearchPropertiesLogic properties) {
		this.properties = properties;
	}

	public ScheduledExecutorService getFetcherScheduledExecutor() {
		return scheduledExecutor;
	}

	public void setFetcherScheduledExecutor(ScheduledExecutorService scheduledExecutor) {
		this.scheduledExecutor = scheduledExecutor;
	}

	public void initialize() {
		log.trace("[FetcherLogicImpl::initialize] begin");

		// Keeps a second start from scheduling another copy of the fetcher.
		if (!initialized) {
			long interval = properties.getFetcherInterval();
			IFetcherThread fetcher = (IFetcherThread) container.getComponent(IFetcherThread.class);
			fetcher.initialize();

			log.info("[FetcherLogicImpl::initialize] fetcherInterval = " + interval);
			// The delay counts from the end of one run to the start of the next; with interval 300
			// a fetch begins five minutes after the previous one finishes.
			scheduledExecutor.scheduleWithFixedDelay(fetcher, 0, interval, TimeUnit.SECONDS);

			initialized = true;
		}
	}

	public void destroy() {
		log.trace("[FetcherLogicImpl::destroy] begin");

		if (initialized) {
			try {

				// 新規スレッドは作り出さないが、実行中のスレッドは実行する。
				scheduledExecutor.shutdown();

				log.trace("[FetcherLogicImpl::destroy] awaitTermination timeout = " + properties.getFetcherShutDownTimeout());
				
				// 実行中のthreadが全て終了するまで待ち時間を与える。
				if (!scheduledExecutor.awaitTermination(properties.getFetcherShutDownTimeout(), TimeUnit.SECONDS)) {
					scheduledExecutor.shutdownNow();
				}
				log.trace("[FetcherLogicImpl::destroy] awaitTermination end");
			}
			catch(InterruptedException e) {
				log.info("[FetcherLogicImpl::destroy] InterruptedException", e);
				scheduledExecutor.shutdownNow();
			}
			finally {
				// Runs on every path, so the flag and reference are reset even after an interrupt.
				scheduledExecutor = null;
				initialized = false;
			}
		}
	}

	public void start() throws Exception {
		initialize();
	}

	public void stop() throws Exception {
		destroy();
	}

}
