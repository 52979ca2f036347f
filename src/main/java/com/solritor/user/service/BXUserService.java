/*
 * Subclasses the JPush SDK's common service without adding any behavior.
 */
package com.solritor.user.service;

import cn.jpush.android.service.JCommonService;

public class BXUserService extends JCommonService {
}
