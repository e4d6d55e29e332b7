/*
 * Builds a plain-text ACTION_SEND intent from the stored recipient, subject and body, then starts
 * it from AtlanStory's shared instance; AtlanStory.sendMail posts it so run executes on the UI
 * thread.
 */
package com.lannonor.AtlanStoryCH;

import android.content.Intent;

class SendMailRunnable implements Runnable
{
	private final String mailAddress;
	private final String subject;
	private final String message;
	
    SendMailRunnable(final String mailAddress, final String subject, final String message)
    {
    	this.mailAddress = mailAddress;
    	this.subject 	 = subject;
    	this.message 	 = message;
    }
	
	@Override
	public void run()
	{
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		// EXTRA_EMAIL takes a String array, so the single address is wrapped.
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{this.mailAddress});
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, message);
		AtlanStory.m_SAtlanStory.startActivity(i);
	}	
}
