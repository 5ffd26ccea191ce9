/*
 * Kinds of player; STREAM is the single value.
 */
package com.ixlerel.dev770514.app872992;

public enum PlayerType
{
	STREAM
}
