/*
 * Keeps the requirements from a source that a subclass's accept method lets through, sorted by
 * their natural order, then iterated and counted in that order.
 */
package com.lanreren.core;

import com.lanreren.model.ReqStatus;
import com.lanreren.model.Requirement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public abstract class DocumentFilter
		implements Iterable<Requirement> {

	private ArrayList<Requirement> documents;

	DocumentFilter(Iterable<Requirement> source, ReqStatus group) {
		this.documents = new ArrayList<Requirement>();
		for (Requirement d : source) {
			if (accept(d, group)) {
				this.documents.add(d);
			}
		}
		// The list is filled once, so later changes to the source are not seen.
		Collections.sort(this.documents);
	}

	abstract boolean accept(Requirement reqs, ReqStatus group);

	@Override
	public final Iterator<Requirement> iterator() {
		return this.documents.iterator();
	}

	public final int size() {
		return this.documents.size();
	}

}
