/*
 * Adds no members to Task, so implementing it means implementing execute alone.
 */
package com.calmebex.moumou.main.chat.view.gif;

public interface ScheduledTask extends Task {

}
