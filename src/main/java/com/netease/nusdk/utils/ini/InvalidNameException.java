/*
 * Unchecked exception for a rejected name, where the no-argument constructor supplies a default
 * message.
 */
package com.netease.nusdk.utils.ini;

public class InvalidNameException extends RuntimeException
{
	private static final long serialVersionUID = -661380686122047923L;

	public InvalidNameException()
	{
		this("The name given is invalid.");
	}

	public InvalidNameException(String string)
	{
		super(string);
	}

}
