/*
 * Writes a BigDecimal to JSON as a string rounded to three decimal places.
 */
package com.lorrotix.etrcs.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalSerializer extends JsonSerializer<BigDecimal> {
	
				@Override
				public void serialize(BigDecimal value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
					// HALF_UP at scale 3 gives 2.3456 → "2.346" and 1.5 → "1.500". Because the
					// scale is non-negative, toString stays in plain notation.
					jsonGenerator.writeString(value.setScale(3, RoundingMode.HALF_UP).toString());
				
	}

}
