package com.lorrotix.etrcs.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * The Class Airline.
 */
@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Airline {

	  /** The aln c code. */
  	private String alnCCode;
	  
	  /** The aln n code. */
  	private String alnNCode;
	  
	  /** The aln name. */
  	private String alnName;

	/**
	 * Gets the aln c code.
	 *
	 * @return the aln c code
	 */
	public String getAlnCCode() {
		return alnCCode;
	}

	/**
	 * Sets the aln c code.
	 *
	 * @param alnCCode
	 *            the new aln c code
	 */
	public void setAlnCCode(String alnCCode) {
		// Passing null here drops the key from serialized output, because the class includes only
		// non-null values. No check is made on the length or format of the code.
		this.alnCCode = alnCCode;
	}

	/**
	 * Gets the aln n code.
	 *
	 * @return the aln n code
	 */
	public String getAlnNCode() {
		return alnNCode;
	}

	/**
	 * Sets the aln n code.
	 *
	 * @param alnNCode
	 *            the new aln n code
	 */
	public void setAlnNCode(String alnNCode) {
		this.alnNCode = alnNCode;
	}

	/**
	 * Gets the aln name.
	 *
	 * @return the aln name
	 */
	public String getAlnName() {
		return alnName;
	}

	/**
	 * Sets the aln name.
	 *
	 * @param alnName
	 *            the new aln name
	 */
	public void setAlnName(String alnName) {
		this.alnName = alnName;
	} 
  
}
