/*
 * Pairs a task type with the callback registered for it; both fields are package-private.
 */
package com.qs.launcher.DSManager;

public class DSListenerInfo
{
	IDSManager.DS_TYPE       miListenerTipe; 		
	IDSCallBack   moCallBack;
}
