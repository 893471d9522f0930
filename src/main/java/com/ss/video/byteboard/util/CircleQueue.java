/*
 * A fixed-size ring buffer that keeps only the newest pushed items and overwrites the oldest once
 * it is full. pop removes items from the newest end, like a stack, while getIndex reads by
 * position counted from the oldest kept item.
 */
package com.ss.video.byteboard.util;

public class CircleQueue<T> {
        private Object[] tArray;
        private int startIndex;
        private int endIndex;
        private int size;
        private int capacity;
        public CircleQueue(int capacity) {
            this.capacity = capacity;
            tArray = new Object[capacity];
            startIndex = 0;
            endIndex = -1;
            size = 0;
        }
        public void push(T t) {
            endIndex++;
            size++;
            if (endIndex >= capacity) {
                endIndex = 0;
            }
            // Size is capped at capacity - 1. With capacity 3, pushing a, b and c moves startIndex
            // to 1 and leaves b and c readable at indexes 0 and 1.
            if (size >= capacity) {
                startIndex++;
                size = capacity - 1;
                if (startIndex >= capacity) {
                    startIndex = 0;
                }
            }
            tArray[endIndex] = t;
        }
        @SuppressWarnings("unchecked")
        public T pop() {
            if (size <= 0) {
                return null;
            }
            T t = (T) tArray[endIndex];
            // Only endIndex moves back and startIndex stays put, so pops shrink the window from
            // its newest side.
            endIndex--;
            size--;
            if (endIndex < 0) {
                endIndex = capacity - 1;
            }
            return t;
        }

        public boolean isEmpty() {
            return size <= 0;
        }

        @SuppressWarnings("unchecked")
        public T peek() {
            // Like pop, an empty queue answers null.
            if (size <= 0) {
                return null;
            }
            return (T) tArray[endIndex];
        }

        @SuppressWarnings("unchecked")
        public T getIndex(int index) {
            if (index >= size) {
                return null;
            }
            int realIndex = (startIndex + index) % capacity;
            return (T) tArray[realIndex];
        }

}
