/*
 * A lock-free FIFO queue that threads may share; offer and poll never block.
 */
package com.qs.launcher.dataThing;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 线程安全的消息队列，poll在空时返回null
 */
public class MsgQueue<T> extends ConcurrentLinkedQueue<T>
{
	private static final long serialVersionUID = 1L;
}
