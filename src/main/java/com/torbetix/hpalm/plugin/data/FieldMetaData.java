/*
 * Holds the flags and field type that each Field subclass sets in initializeMetaData. It has no
 * checks, so optional and required can both be false, as in BuildID, or both be true.
 */
package com.torbetix.hpalm.plugin.data;

import com.hp.qc.synchronizer.schema.FieldSchema;

public class FieldMetaData {
		/**
		 * The type is null until setType is called; all booleans start false.
		 */
		private FieldSchema.FieldType  type;
		private boolean synchronizable;
		private boolean required;
		private boolean optional;
		private boolean recommended;
		public FieldSchema.FieldType getType() {
			return type;
		}
		public void setType(FieldSchema.FieldType type) {
			this.type = type;
		}
		public boolean isSynchronizable() {
			return synchronizable;
		}
		public void setSynchronizable(boolean isSynchronizable) {
			this.synchronizable = isSynchronizable;
		}
		public boolean isRequired() {
			return required;
		}
		public void setRequired(boolean isRequired) {
			this.required = isRequired;
		}
		public boolean isOptional() {
			return optional;
		}
		public void setOptional(boolean isOptional) {
			this.optional = isOptional;
		}
		public boolean isRecommended() {
			return recommended;
		}
		public void setRecommended(boolean isRecommended) {
			this.recommended = isRecommended;
		}
		
}
