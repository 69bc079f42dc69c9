/*
 * Reports a failed sync by writing the server name and chain model to the error log.
 */
package com.talvetra.resdownloader;

import com.talvetra.resdownloader.chain.ChainModel;
import com.talvetra.resdownloader.log.MLog;

public class DynamicResourceApi {

	public static void uploadSyncFailLog(DynamicResourceItem server, ChainModel chainModel) {
		MLog.e("uploadSyncFailLog: ", server.getName() + chainModel);
	}
}
