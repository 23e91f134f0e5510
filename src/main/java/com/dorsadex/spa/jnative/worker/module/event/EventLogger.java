package com.dorsadex.spa.jnative.worker.module.event;

import org.springframework.stereotype.Component;

/**
 * The worker's event logger. The billing service takes it as a dependency but calls none of its
 * members, so it has none here.
 */
@Component
public class EventLogger {
}
